-- The game's database as it ships (assets/databases/game.db, opened by GameDbOpenHelper through
-- SQLiteAssetHelper, version 14). Tables and columns are those that GameContract and Provider name.
-- Make game.db again from this file:  rm -f game.db && sqlite3 game.db < game.sql
-- Category numbers (typ_category_*) are the GameCategories values: 0 ALPHABET, 1 ANIMALS_PUZZLE,
-- 2 FRUITS, 3 COLORS, 4 ANIMALS_ALPHABET, 5 NUMBERS, 6 DRAWING, 7 MATCHING, 8 SHAPES, 9 BODY.
-- Dates (dat_*) are milliseconds since 1970, except dat_receivedate_msg and dat_insert_musr: the
-- Iranian calendar's date and time as the number yyyyMMddHHmmss. Flags (flg_*) are 0 or 1.
PRAGMA user_version = 14;

CREATE TABLE package (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    num_key_pkg INTEGER,
    nam_name_pkg TEXT,
    des_description_pkg TEXT,
    des_sku_pkg TEXT,
    num_price_pkg INTEGER DEFAULT 0,
    typ_category_pkg INTEGER,
    typ_status_pkg INTEGER DEFAULT 0,
    flg_status_pkg INTEGER DEFAULT 0,
    flg_isbought_pkg INTEGER DEFAULT 0,
    dat_status_pkg INTEGER DEFAULT 0,
    flg_sent_pkg INTEGER DEFAULT 0,
    flg_shown_pkg INTEGER DEFAULT 1,
    cod_serial_pkg INTEGER
);

CREATE TABLE word (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    pkg_id INTEGER REFERENCES package(_id),
    nam_word_wrd TEXT,
    typ_category_wrd INTEGER,
    typ_sub_category_wrd INTEGER DEFAULT 0,
    num_detail_wrd TEXT,
    typ_status_wrd INTEGER DEFAULT 0,
    flg_status_wrd INTEGER DEFAULT 0,
    dat_status_wrd INTEGER DEFAULT 0,
    flg_lock_wrd INTEGER DEFAULT 0,
    cod_serial_wrd INTEGER,
    flg_isprepared_wrd INTEGER DEFAULT 1,
    flg_firstplay_wrd INTEGER DEFAULT 1
);

CREATE TABLE draw_item (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    num_id_draw_item_wrd INTEGER REFERENCES word(_id),
    nam_name_draw_item_wrd TEXT,
    des_description_draw_item TEXT,
    cod_serial_draw_item INTEGER
);

CREATE TABLE error_log (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    dat_exe_errlg INTEGER,
    des_description_errlg TEXT,
    flg_sendcount_errlg INTEGER DEFAULT 0,
    dat_senddate_errlg INTEGER
);

CREATE TABLE data_log (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    dat_enter_log INTEGER,
    dat_exit_log INTEGER,
    num_gamecategory_log INTEGER,
    num_wordcount_log INTEGER,
    dat_senddate_log INTEGER,
    flg_sendcount_log INTEGER DEFAULT 0
);

CREATE TABLE mobile_user (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    num_mobile_musr TEXT,
    des_email_musr TEXT,
    des_imei_musr TEXT,
    dat_insert_musr INTEGER,
    cod_active_musr TEXT
);

CREATE TABLE gcm (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    num_serial_gcm INTEGER,
    typ_type_gcm INTEGER,
    des_title_gcm TEXT,
    des_alert_gcm TEXT,
    des_uri_gcm TEXT,
    dat_date_gcm INTEGER
);

CREATE TABLE push_message (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    typ_type_msg INTEGER,
    des_rawpayload_msg TEXT,
    des_smallicon_msg TEXT,
    des_largeicon_msg TEXT,
    des_title_msg TEXT,
    des_body_msg TEXT,
    des_sound_msg TEXT,
    cod_notificationid_msg TEXT,
    des_additionaldata_msg TEXT,
    des_launchurl_msg TEXT,
    des_bigpicture_msg TEXT,
    des_groupmessage_msg TEXT,
    des_groupkey_msg TEXT,
    flg_seen_msg INTEGER DEFAULT 0,
    flg_favorite_msg INTEGER DEFAULT 0,
    dat_receivedate_msg INTEGER
);

-- Packages. Ids are fixed: the code names several of them (GamePackageManager and the screens).
-- Free packages (bought from the start, price 0): 1 alphabet, 2 animals, 3 fruits, 4 colours,
-- 9 animals alphabet, 12 drawing, 14 matching numbers, 16 shapes learning.
-- Sold packages (GamePackageManager.getNonFreePackageIdByCategory): 5 alphabet, 6 animals,
-- 7 fruits, 8 colours, 10 animals alphabet, 11 numbers (opened by mobile activation), 13 drawing,
-- 15 matching animals/fruits/letters, 17 shapes games, 18 body.
-- 100 complete package 1 (SKU all), 101 complete package 2 (SKU all_2), 102 the ad-mode package
-- (not shown in the shop; description "title;text"). 11 is not sold, so the shop does not show it.
INSERT INTO package (_id, num_key_pkg, nam_name_pkg, des_description_pkg, des_sku_pkg, num_price_pkg, typ_category_pkg, flg_isbought_pkg, flg_shown_pkg, cod_serial_pkg) VALUES
 (1, 1, 'alphabet_free', 'letters', 'alphabet_free', 0, 0, 1, 1, 1),
 (2, 2, 'animals_free', 'animals', 'animals_free', 0, 1, 1, 1, 2),
 (3, 3, 'fruits_free', 'fruits', 'fruits_free', 0, 2, 1, 1, 3),
 (4, 4, 'colors_free', 'colours', 'colors_free', 0, 3, 1, 1, 4),
 (5, 5, 'alphabet', 'letters', 'alphabet', 3000, 0, 0, 1, 5),
 (6, 6, 'animals', 'animals', 'animals', 3000, 1, 0, 1, 6),
 (7, 7, 'fruits', 'fruits', 'fruits', 3000, 2, 0, 1, 7),
 (8, 8, 'colors', 'colours', 'colors', 3000, 3, 0, 1, 8),
 (9, 9, 'animals_alphabet_free', 'animals alphabet', 'animals_alphabet_free', 0, 4, 1, 1, 9),
 (10, 10, 'animals_alphabet', 'animals alphabet', 'animals_alphabet', 3000, 4, 0, 1, 10),
 (11, 11, 'numbers', 'numbers', 'numbers', 0, 5, 0, 0, 11),
 (12, 12, 'drawing_free', 'drawing', 'drawing_free', 0, 6, 1, 1, 12),
 (13, 13, 'drawing', 'drawing', 'drawing', 3000, 6, 0, 1, 13),
 (14, 14, 'matching_free', 'matching numbers', 'matching_free', 0, 7, 1, 1, 14),
 (15, 15, 'matching', 'matching', 'matching', 3000, 7, 0, 1, 15),
 (16, 16, 'shapes_free', 'shapes learning', 'shapes_free', 0, 8, 1, 1, 16),
 (17, 17, 'shapes', 'shapes', 'shapes', 3000, 8, 0, 1, 17),
 (18, 18, 'body', 'body', 'body', 3000, 9, 0, 1, 18),
 (100, 100, 'all', 'complete package', 'all', 9000, 0, 0, 1, 100),
 (101, 101, 'all_2', 'complete package 2', 'all_2', 15000, 0, 0, 1, 101),
 (102, 102, 'ad', 'بازی با تبلیغ;رایگان', 'ad', 0, 0, 0, 0, 102);

-- Words: those of a free package are open (flg_lock_wrd 0), those of a sold package locked.
-- Sub-categories: drawing 0 letters, 1 numbers; matching 0 animals, 1 fruits, 2 letters,
-- 3 numbers; shapes 0 learning, 1 the other games; body 1..3 the body picture, num_detail_wrd its
-- clickable areas "x,y,w,h[-x,y,w,h]". Colour words are GameColor names in lower case.
INSERT INTO word (pkg_id, nam_word_wrd, typ_category_wrd, typ_sub_category_wrd, flg_lock_wrd, num_detail_wrd) VALUES
 (1, 'apple', 0, 0, 0, NULL), (1, 'ball', 0, 0, 0, NULL), (1, 'cat', 0, 0, 0, NULL),
 (5, 'dog', 0, 0, 1, NULL), (5, 'egg', 0, 0, 1, NULL), (5, 'fish', 0, 0, 1, NULL),
 (2, 'cat', 1, 0, 0, NULL), (2, 'dog', 1, 0, 0, NULL), (2, 'cow', 1, 0, 0, NULL),
 (6, 'lion', 1, 0, 1, NULL), (6, 'horse', 1, 0, 1, NULL), (6, 'bear', 1, 0, 1, NULL),
 (3, 'apple', 2, 0, 0, NULL), (3, 'banana', 2, 0, 0, NULL), (3, 'cherry', 2, 0, 0, NULL),
 (7, 'grape', 2, 0, 1, NULL), (7, 'orange', 2, 0, 1, NULL), (7, 'pear', 2, 0, 1, NULL),
 (4, 'red', 3, 0, 0, NULL), (4, 'blue', 3, 0, 0, NULL), (4, 'green', 3, 0, 0, NULL),
 (8, 'yellow', 3, 0, 1, NULL), (8, 'orange', 3, 0, 1, NULL), (8, 'pink', 3, 0, 1, NULL),
 (9, 'ant', 4, 0, 0, NULL), (9, 'bee', 4, 0, 0, NULL), (9, 'camel', 4, 0, 0, NULL),
 (10, 'duck', 4, 0, 1, NULL), (10, 'eagle', 4, 0, 1, NULL), (10, 'fox', 4, 0, 1, NULL),
 (11, '1', 5, 0, 1, NULL), (11, '2', 5, 0, 1, NULL), (11, '3', 5, 0, 1, NULL),
 (11, '4', 5, 0, 1, NULL), (11, '5', 5, 0, 1, NULL), (11, '6', 5, 0, 1, NULL),
 (11, '7', 5, 0, 1, NULL), (11, '8', 5, 0, 1, NULL), (11, '9', 5, 0, 1, NULL),
 (12, 'a', 6, 0, 0, NULL), (12, 'b', 6, 0, 0, NULL), (13, 'c', 6, 0, 1, NULL), (13, 'd', 6, 0, 1, NULL),
 (12, '1', 6, 1, 0, NULL), (12, '2', 6, 1, 0, NULL), (13, '3', 6, 1, 1, NULL), (13, '4', 6, 1, 1, NULL),
 (14, '1', 7, 3, 0, NULL), (14, '2', 7, 3, 0, NULL), (14, '3', 7, 3, 0, NULL),
 (14, '4', 7, 3, 0, NULL), (14, '5', 7, 3, 0, NULL), (14, '6', 7, 3, 0, NULL),
 (15, 'cat', 7, 0, 1, NULL), (15, 'dog', 7, 0, 1, NULL), (15, 'cow', 7, 0, 1, NULL),
 (15, 'lion', 7, 0, 1, NULL), (15, 'horse', 7, 0, 1, NULL), (15, 'bear', 7, 0, 1, NULL),
 (15, 'apple', 7, 1, 1, NULL), (15, 'banana', 7, 1, 1, NULL), (15, 'cherry', 7, 1, 1, NULL),
 (15, 'grape', 7, 1, 1, NULL), (15, 'orange', 7, 1, 1, NULL), (15, 'pear', 7, 1, 1, NULL),
 (15, 'a', 7, 2, 1, NULL), (15, 'b', 7, 2, 1, NULL), (15, 'c', 7, 2, 1, NULL),
 (15, 'd', 7, 2, 1, NULL), (15, 'e', 7, 2, 1, NULL), (15, 'f', 7, 2, 1, NULL),
 (16, 'circle', 8, 0, 0, NULL), (16, 'square', 8, 0, 0, NULL), (16, 'triangle', 8, 0, 0, NULL),
 (16, 'star', 8, 0, 0, NULL), (16, 'heart', 8, 0, 0, NULL), (16, 'oval', 8, 0, 0, NULL),
 (17, 'circle', 8, 1, 1, NULL), (17, 'square', 8, 1, 1, NULL), (17, 'triangle', 8, 1, 1, NULL),
 (17, 'star', 8, 1, 1, NULL), (17, 'heart', 8, 1, 1, NULL), (17, 'oval', 8, 1, 1, NULL),
 (18, 'eye', 9, 1, 1, '40,30,20,10'), (18, 'ear', 9, 1, 1, '10,30,10,20-80,30,10,20'),
 (18, 'nose', 9, 1, 1, '45,45,10,15'), (18, 'mouth', 9, 1, 1, '40,65,20,10'),
 (18, 'hand', 9, 2, 1, '10,50,15,15-75,50,15,15'), (18, 'arm', 9, 2, 1, '15,20,15,30-70,20,15,30'),
 (18, 'foot', 9, 3, 1, '25,80,20,10-55,80,20,10'), (18, 'leg', 9, 3, 1, '30,40,15,40-55,40,15,40');

-- Alphabet: a second free word for b, so the word game moves on within a letter (the words of
-- a letter follow one another; a word of another letter ends the game screen).
INSERT INTO word (pkg_id, nam_word_wrd, typ_category_wrd, typ_sub_category_wrd, flg_lock_wrd, num_detail_wrd) VALUES
 (1, 'bird', 0, 0, 0, NULL);

-- More shapes for the shape games (sub-category 1 holds 12: finding-match pairs 6 of them).
INSERT INTO word (pkg_id, nam_word_wrd, typ_category_wrd, typ_sub_category_wrd, flg_lock_wrd, num_detail_wrd) VALUES
 (17, 'rectangle', 8, 1, 1, NULL), (17, 'diamond', 8, 1, 1, NULL), (17, 'pentagon', 8, 1, 1, NULL),
 (17, 'hexagon', 8, 1, 1, NULL), (17, 'crescent', 8, 1, 1, NULL), (17, 'cross', 8, 1, 1, NULL);

-- Drawing: the letter list pages through 26 letters (a, b free), the number list shows 10
-- numbers (1, 2 free); the rest are in the sold drawing package.
INSERT INTO word (pkg_id, nam_word_wrd, typ_category_wrd, typ_sub_category_wrd, flg_lock_wrd, num_detail_wrd) VALUES
 (13, 'e', 6, 0, 1, NULL), (13, 'f', 6, 0, 1, NULL), (13, 'g', 6, 0, 1, NULL), (13, 'h', 6, 0, 1, NULL),
 (13, 'i', 6, 0, 1, NULL), (13, 'j', 6, 0, 1, NULL), (13, 'k', 6, 0, 1, NULL), (13, 'l', 6, 0, 1, NULL),
 (13, 'm', 6, 0, 1, NULL), (13, 'n', 6, 0, 1, NULL), (13, 'o', 6, 0, 1, NULL), (13, 'p', 6, 0, 1, NULL),
 (13, 'q', 6, 0, 1, NULL), (13, 'r', 6, 0, 1, NULL), (13, 's', 6, 0, 1, NULL), (13, 't', 6, 0, 1, NULL),
 (13, 'u', 6, 0, 1, NULL), (13, 'v', 6, 0, 1, NULL), (13, 'w', 6, 0, 1, NULL), (13, 'x', 6, 0, 1, NULL),
 (13, 'y', 6, 0, 1, NULL), (13, 'z', 6, 0, 1, NULL),
 (13, '5', 6, 1, 1, NULL), (13, '6', 6, 1, 1, NULL), (13, '7', 6, 1, 1, NULL), (13, '8', 6, 1, 1, NULL), (13, '9', 6, 1, 1, NULL),
 (13, '0', 6, 1, 1, NULL);

-- Draw items: the points the drawing games trace for a word, as fractions of the drawing area.
-- Letters and numbers: their strokes (a point with isFirst starts a new stroke).
INSERT INTO draw_item (num_id_draw_item_wrd, nam_name_draw_item_wrd, des_description_draw_item)
 SELECT w._id, w.nam_word_wrd, p.column2 FROM word w JOIN (VALUES
 ('a', '{"points":[{"x":0.2,"y":0.85,"isFirst":true},{"x":0.5,"y":0.15,"isFirst":false},{"x":0.8,"y":0.85,"isFirst":false},{"x":0.32,"y":0.57,"isFirst":true},{"x":0.68,"y":0.57,"isFirst":false}]}'),
 ('b', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.25,"y":0.15,"isFirst":true},{"x":0.6,"y":0.15,"isFirst":false},{"x":0.72,"y":0.3,"isFirst":false},{"x":0.6,"y":0.48,"isFirst":false},{"x":0.25,"y":0.48,"isFirst":false},{"x":0.25,"y":0.48,"isFirst":true},{"x":0.65,"y":0.48,"isFirst":false},{"x":0.78,"y":0.66,"isFirst":false},{"x":0.65,"y":0.85,"isFirst":false},{"x":0.25,"y":0.85,"isFirst":false}]}'),
 ('c', '{"points":[{"x":0.78,"y":0.25,"isFirst":true},{"x":0.6,"y":0.15,"isFirst":false},{"x":0.35,"y":0.2,"isFirst":false},{"x":0.22,"y":0.5,"isFirst":false},{"x":0.35,"y":0.8,"isFirst":false},{"x":0.6,"y":0.85,"isFirst":false},{"x":0.78,"y":0.75,"isFirst":false}]}'),
 ('d', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.25,"y":0.15,"isFirst":true},{"x":0.55,"y":0.15,"isFirst":false},{"x":0.75,"y":0.32,"isFirst":false},{"x":0.75,"y":0.68,"isFirst":false},{"x":0.55,"y":0.85,"isFirst":false},{"x":0.25,"y":0.85,"isFirst":false}]}'),
 ('e', '{"points":[{"x":0.75,"y":0.15,"isFirst":true},{"x":0.25,"y":0.15,"isFirst":false},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.75,"y":0.85,"isFirst":false},{"x":0.25,"y":0.5,"isFirst":true},{"x":0.65,"y":0.5,"isFirst":false}]}'),
 ('f', '{"points":[{"x":0.75,"y":0.15,"isFirst":true},{"x":0.25,"y":0.15,"isFirst":false},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.25,"y":0.5,"isFirst":true},{"x":0.65,"y":0.5,"isFirst":false}]}'),
 ('g', '{"points":[{"x":0.78,"y":0.25,"isFirst":true},{"x":0.6,"y":0.15,"isFirst":false},{"x":0.35,"y":0.2,"isFirst":false},{"x":0.22,"y":0.5,"isFirst":false},{"x":0.35,"y":0.8,"isFirst":false},{"x":0.6,"y":0.85,"isFirst":false},{"x":0.78,"y":0.7,"isFirst":false},{"x":0.78,"y":0.52,"isFirst":false},{"x":0.55,"y":0.52,"isFirst":false}]}'),
 ('h', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.75,"y":0.15,"isFirst":true},{"x":0.75,"y":0.85,"isFirst":false},{"x":0.25,"y":0.5,"isFirst":true},{"x":0.75,"y":0.5,"isFirst":false}]}'),
 ('i', '{"points":[{"x":0.5,"y":0.15,"isFirst":true},{"x":0.5,"y":0.85,"isFirst":false},{"x":0.3,"y":0.15,"isFirst":true},{"x":0.7,"y":0.15,"isFirst":false},{"x":0.3,"y":0.85,"isFirst":true},{"x":0.7,"y":0.85,"isFirst":false}]}'),
 ('j', '{"points":[{"x":0.7,"y":0.15,"isFirst":true},{"x":0.7,"y":0.7,"isFirst":false},{"x":0.55,"y":0.85,"isFirst":false},{"x":0.38,"y":0.82,"isFirst":false},{"x":0.28,"y":0.7,"isFirst":false}]}'),
 ('k', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.75,"y":0.15,"isFirst":true},{"x":0.25,"y":0.55,"isFirst":false},{"x":0.42,"y":0.43,"isFirst":true},{"x":0.75,"y":0.85,"isFirst":false}]}'),
 ('l', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.75,"y":0.85,"isFirst":false}]}'),
 ('m', '{"points":[{"x":0.2,"y":0.85,"isFirst":true},{"x":0.2,"y":0.15,"isFirst":false},{"x":0.5,"y":0.6,"isFirst":false},{"x":0.8,"y":0.15,"isFirst":false},{"x":0.8,"y":0.85,"isFirst":false}]}'),
 ('n', '{"points":[{"x":0.25,"y":0.85,"isFirst":true},{"x":0.25,"y":0.15,"isFirst":false},{"x":0.75,"y":0.85,"isFirst":false},{"x":0.75,"y":0.15,"isFirst":false}]}'),
 ('o', '{"points":[{"x":0.5,"y":0.15,"isFirst":true},{"x":0.28,"y":0.25,"isFirst":false},{"x":0.2,"y":0.5,"isFirst":false},{"x":0.28,"y":0.75,"isFirst":false},{"x":0.5,"y":0.85,"isFirst":false},{"x":0.72,"y":0.75,"isFirst":false},{"x":0.8,"y":0.5,"isFirst":false},{"x":0.72,"y":0.25,"isFirst":false},{"x":0.5,"y":0.15,"isFirst":false}]}'),
 ('p', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.25,"y":0.15,"isFirst":true},{"x":0.6,"y":0.15,"isFirst":false},{"x":0.75,"y":0.32,"isFirst":false},{"x":0.6,"y":0.5,"isFirst":false},{"x":0.25,"y":0.5,"isFirst":false}]}'),
 ('q', '{"points":[{"x":0.5,"y":0.15,"isFirst":true},{"x":0.28,"y":0.25,"isFirst":false},{"x":0.2,"y":0.5,"isFirst":false},{"x":0.28,"y":0.75,"isFirst":false},{"x":0.5,"y":0.85,"isFirst":false},{"x":0.72,"y":0.75,"isFirst":false},{"x":0.8,"y":0.5,"isFirst":false},{"x":0.72,"y":0.25,"isFirst":false},{"x":0.5,"y":0.15,"isFirst":false},{"x":0.55,"y":0.65,"isFirst":true},{"x":0.82,"y":0.88,"isFirst":false}]}'),
 ('r', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.25,"y":0.15,"isFirst":true},{"x":0.6,"y":0.15,"isFirst":false},{"x":0.75,"y":0.32,"isFirst":false},{"x":0.6,"y":0.5,"isFirst":false},{"x":0.25,"y":0.5,"isFirst":false},{"x":0.45,"y":0.5,"isFirst":true},{"x":0.75,"y":0.85,"isFirst":false}]}'),
 ('s', '{"points":[{"x":0.75,"y":0.22,"isFirst":true},{"x":0.55,"y":0.15,"isFirst":false},{"x":0.3,"y":0.22,"isFirst":false},{"x":0.3,"y":0.42,"isFirst":false},{"x":0.5,"y":0.5,"isFirst":false},{"x":0.7,"y":0.58,"isFirst":false},{"x":0.7,"y":0.78,"isFirst":false},{"x":0.45,"y":0.85,"isFirst":false},{"x":0.25,"y":0.78,"isFirst":false}]}'),
 ('t', '{"points":[{"x":0.2,"y":0.15,"isFirst":true},{"x":0.8,"y":0.15,"isFirst":false},{"x":0.5,"y":0.15,"isFirst":true},{"x":0.5,"y":0.85,"isFirst":false}]}'),
 ('u', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.25,"y":0.7,"isFirst":false},{"x":0.38,"y":0.85,"isFirst":false},{"x":0.62,"y":0.85,"isFirst":false},{"x":0.75,"y":0.7,"isFirst":false},{"x":0.75,"y":0.15,"isFirst":false}]}'),
 ('v', '{"points":[{"x":0.2,"y":0.15,"isFirst":true},{"x":0.5,"y":0.85,"isFirst":false},{"x":0.8,"y":0.15,"isFirst":false}]}'),
 ('w', '{"points":[{"x":0.15,"y":0.15,"isFirst":true},{"x":0.32,"y":0.85,"isFirst":false},{"x":0.5,"y":0.4,"isFirst":false},{"x":0.68,"y":0.85,"isFirst":false},{"x":0.85,"y":0.15,"isFirst":false}]}'),
 ('x', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.75,"y":0.85,"isFirst":false},{"x":0.75,"y":0.15,"isFirst":true},{"x":0.25,"y":0.85,"isFirst":false}]}'),
 ('y', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.5,"y":0.5,"isFirst":false},{"x":0.75,"y":0.15,"isFirst":false},{"x":0.5,"y":0.5,"isFirst":true},{"x":0.5,"y":0.85,"isFirst":false}]}'),
 ('z', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.75,"y":0.15,"isFirst":false},{"x":0.25,"y":0.85,"isFirst":false},{"x":0.75,"y":0.85,"isFirst":false}]}'),
 ('0', '{"points":[{"x":0.5,"y":0.15,"isFirst":true},{"x":0.3,"y":0.25,"isFirst":false},{"x":0.25,"y":0.5,"isFirst":false},{"x":0.3,"y":0.75,"isFirst":false},{"x":0.5,"y":0.85,"isFirst":false},{"x":0.7,"y":0.75,"isFirst":false},{"x":0.75,"y":0.5,"isFirst":false},{"x":0.7,"y":0.25,"isFirst":false},{"x":0.5,"y":0.15,"isFirst":false}]}'),
 ('1', '{"points":[{"x":0.35,"y":0.3,"isFirst":true},{"x":0.55,"y":0.15,"isFirst":false},{"x":0.55,"y":0.85,"isFirst":false}]}'),
 ('2', '{"points":[{"x":0.28,"y":0.28,"isFirst":true},{"x":0.4,"y":0.16,"isFirst":false},{"x":0.6,"y":0.16,"isFirst":false},{"x":0.72,"y":0.3,"isFirst":false},{"x":0.65,"y":0.48,"isFirst":false},{"x":0.28,"y":0.85,"isFirst":false},{"x":0.75,"y":0.85,"isFirst":false}]}'),
 ('3', '{"points":[{"x":0.28,"y":0.2,"isFirst":true},{"x":0.5,"y":0.15,"isFirst":false},{"x":0.7,"y":0.25,"isFirst":false},{"x":0.65,"y":0.42,"isFirst":false},{"x":0.45,"y":0.5,"isFirst":false},{"x":0.68,"y":0.6,"isFirst":false},{"x":0.72,"y":0.75,"isFirst":false},{"x":0.5,"y":0.85,"isFirst":false},{"x":0.28,"y":0.8,"isFirst":false}]}'),
 ('4', '{"points":[{"x":0.6,"y":0.85,"isFirst":true},{"x":0.6,"y":0.15,"isFirst":false},{"x":0.22,"y":0.62,"isFirst":false},{"x":0.78,"y":0.62,"isFirst":false}]}'),
 ('5', '{"points":[{"x":0.72,"y":0.15,"isFirst":true},{"x":0.32,"y":0.15,"isFirst":false},{"x":0.28,"y":0.48,"isFirst":false},{"x":0.55,"y":0.45,"isFirst":false},{"x":0.72,"y":0.6,"isFirst":false},{"x":0.7,"y":0.78,"isFirst":false},{"x":0.5,"y":0.86,"isFirst":false},{"x":0.28,"y":0.8,"isFirst":false}]}'),
 ('6', '{"points":[{"x":0.7,"y":0.18,"isFirst":true},{"x":0.45,"y":0.2,"isFirst":false},{"x":0.3,"y":0.45,"isFirst":false},{"x":0.3,"y":0.72,"isFirst":false},{"x":0.5,"y":0.86,"isFirst":false},{"x":0.7,"y":0.72,"isFirst":false},{"x":0.68,"y":0.55,"isFirst":false},{"x":0.5,"y":0.48,"isFirst":false},{"x":0.3,"y":0.58,"isFirst":false}]}'),
 ('7', '{"points":[{"x":0.25,"y":0.15,"isFirst":true},{"x":0.75,"y":0.15,"isFirst":false},{"x":0.4,"y":0.85,"isFirst":false}]}'),
 ('8', '{"points":[{"x":0.5,"y":0.5,"isFirst":true},{"x":0.3,"y":0.35,"isFirst":false},{"x":0.5,"y":0.15,"isFirst":false},{"x":0.7,"y":0.35,"isFirst":false},{"x":0.5,"y":0.5,"isFirst":false},{"x":0.28,"y":0.68,"isFirst":false},{"x":0.5,"y":0.86,"isFirst":false},{"x":0.72,"y":0.68,"isFirst":false},{"x":0.5,"y":0.5,"isFirst":false}]}'),
 ('9', '{"points":[{"x":0.7,"y":0.42,"isFirst":true},{"x":0.5,"y":0.52,"isFirst":false},{"x":0.3,"y":0.4,"isFirst":false},{"x":0.35,"y":0.2,"isFirst":false},{"x":0.55,"y":0.14,"isFirst":false},{"x":0.7,"y":0.28,"isFirst":false},{"x":0.7,"y":0.6,"isFirst":false},{"x":0.55,"y":0.86,"isFirst":false},{"x":0.3,"y":0.82,"isFirst":false}]}')
 ) p ON p.column1 = w.nam_word_wrd WHERE w.typ_category_wrd = 6 ORDER BY w._id;
-- Shapes are traced along their outline (a point with isFirst starts a new stroke).
INSERT INTO draw_item (num_id_draw_item_wrd, nam_name_draw_item_wrd, des_description_draw_item)
 SELECT w._id, w.nam_word_wrd, p.column2 FROM word w JOIN (VALUES
 ('circle', '{"points":[{"x":0.8,"y":0.5,"isFirst":true},{"x":0.71,"y":0.71,"isFirst":false},{"x":0.5,"y":0.8,"isFirst":false},{"x":0.29,"y":0.71,"isFirst":false},{"x":0.2,"y":0.5,"isFirst":false},{"x":0.29,"y":0.29,"isFirst":false},{"x":0.5,"y":0.2,"isFirst":false},{"x":0.71,"y":0.29,"isFirst":false},{"x":0.8,"y":0.5,"isFirst":false}]}'),
 ('oval', '{"points":[{"x":0.85,"y":0.5,"isFirst":true},{"x":0.75,"y":0.66,"isFirst":false},{"x":0.5,"y":0.72,"isFirst":false},{"x":0.25,"y":0.66,"isFirst":false},{"x":0.15,"y":0.5,"isFirst":false},{"x":0.25,"y":0.34,"isFirst":false},{"x":0.5,"y":0.28,"isFirst":false},{"x":0.75,"y":0.34,"isFirst":false},{"x":0.85,"y":0.5,"isFirst":false}]}'),
 ('square', '{"points":[{"x":0.25,"y":0.25,"isFirst":true},{"x":0.75,"y":0.25,"isFirst":false},{"x":0.75,"y":0.75,"isFirst":false},{"x":0.25,"y":0.75,"isFirst":false},{"x":0.25,"y":0.25,"isFirst":false}]}'),
 ('rectangle', '{"points":[{"x":0.15,"y":0.3,"isFirst":true},{"x":0.85,"y":0.3,"isFirst":false},{"x":0.85,"y":0.7,"isFirst":false},{"x":0.15,"y":0.7,"isFirst":false},{"x":0.15,"y":0.3,"isFirst":false}]}'),
 ('triangle', '{"points":[{"x":0.5,"y":0.2,"isFirst":true},{"x":0.8,"y":0.75,"isFirst":false},{"x":0.2,"y":0.75,"isFirst":false},{"x":0.5,"y":0.2,"isFirst":false}]}'),
 ('diamond', '{"points":[{"x":0.5,"y":0.15,"isFirst":true},{"x":0.8,"y":0.5,"isFirst":false},{"x":0.5,"y":0.85,"isFirst":false},{"x":0.2,"y":0.5,"isFirst":false},{"x":0.5,"y":0.15,"isFirst":false}]}'),
 ('star', '{"points":[{"x":0.5,"y":0.15,"isFirst":true},{"x":0.72,"y":0.85,"isFirst":false},{"x":0.15,"y":0.4,"isFirst":false},{"x":0.85,"y":0.4,"isFirst":false},{"x":0.28,"y":0.85,"isFirst":false},{"x":0.5,"y":0.15,"isFirst":false}]}'),
 ('heart', '{"points":[{"x":0.5,"y":0.35,"isFirst":true},{"x":0.35,"y":0.2,"isFirst":false},{"x":0.18,"y":0.35,"isFirst":false},{"x":0.5,"y":0.8,"isFirst":false},{"x":0.82,"y":0.35,"isFirst":false},{"x":0.65,"y":0.2,"isFirst":false},{"x":0.5,"y":0.35,"isFirst":false}]}'),
 ('pentagon', '{"points":[{"x":0.5,"y":0.15,"isFirst":true},{"x":0.83,"y":0.4,"isFirst":false},{"x":0.7,"y":0.82,"isFirst":false},{"x":0.3,"y":0.82,"isFirst":false},{"x":0.17,"y":0.4,"isFirst":false},{"x":0.5,"y":0.15,"isFirst":false}]}'),
 ('hexagon', '{"points":[{"x":0.3,"y":0.2,"isFirst":true},{"x":0.7,"y":0.2,"isFirst":false},{"x":0.85,"y":0.5,"isFirst":false},{"x":0.7,"y":0.8,"isFirst":false},{"x":0.3,"y":0.8,"isFirst":false},{"x":0.15,"y":0.5,"isFirst":false},{"x":0.3,"y":0.2,"isFirst":false}]}'),
 ('crescent', '{"points":[{"x":0.6,"y":0.15,"isFirst":true},{"x":0.3,"y":0.3,"isFirst":false},{"x":0.25,"y":0.6,"isFirst":false},{"x":0.6,"y":0.85,"isFirst":false},{"x":0.45,"y":0.6,"isFirst":false},{"x":0.45,"y":0.4,"isFirst":false},{"x":0.6,"y":0.15,"isFirst":false}]}'),
 ('cross', '{"points":[{"x":0.5,"y":0.15,"isFirst":true},{"x":0.5,"y":0.85,"isFirst":false},{"x":0.15,"y":0.5,"isFirst":true},{"x":0.85,"y":0.5,"isFirst":false}]}')
 ) p ON p.column1 = w.nam_word_wrd WHERE w.typ_category_wrd = 8 ORDER BY w._id;
