-- The game's database as it ships (assets/databases/game.db, opened by GameDbOpenHelper through
-- SQLiteAssetHelper, version 14). Tables and columns are those that GameContract and Provider name.
-- Make game.db again from this file:  rm -f game.db && sqlite3 game.db < game.sql
-- Category numbers (typ_category_*) are the GameCategories values: 0 ALPHABET, 1 ANIMALS_PUZZLE,
-- 2 FRUITS, 3 COLORS, 4 ANIMALS_ALPHABET, 5 NUMBERS, 6 DRAWING, 7 MATCHING, 8 SHAPES, 9 BODY.
-- Dates (dat_*) are milliseconds since 1970; flags (flg_*) are 0 or 1.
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

-- Per category a free package (bought, price 0, odd _id) and a locked one (not bought, even _id).
INSERT INTO package (_id, num_key_pkg, nam_name_pkg, des_description_pkg, des_sku_pkg, num_price_pkg, typ_category_pkg, flg_isbought_pkg, cod_serial_pkg) VALUES
 (1, 1, 'alphabet_free', 'letters', 'alphabet_free', 0, 0, 1, 1),
 (2, 2, 'alphabet', 'letters', 'alphabet', 3000, 0, 0, 2),
 (3, 3, 'animals_free', 'animals', 'animals_free', 0, 1, 1, 3),
 (4, 4, 'animals', 'animals', 'animals', 3000, 1, 0, 4),
 (5, 5, 'fruits_free', 'fruits', 'fruits_free', 0, 2, 1, 5),
 (6, 6, 'fruits', 'fruits', 'fruits', 3000, 2, 0, 6),
 (7, 7, 'colors_free', 'colours', 'colors_free', 0, 3, 1, 7),
 (8, 8, 'colors', 'colours', 'colors', 3000, 3, 0, 8),
 (9, 9, 'animals_alphabet_free', 'animals alphabet', 'animals_alphabet_free', 0, 4, 1, 9),
 (10, 10, 'animals_alphabet', 'animals alphabet', 'animals_alphabet', 3000, 4, 0, 10),
 (11, 11, 'numbers_free', 'numbers', 'numbers_free', 0, 5, 1, 11),
 (12, 12, 'numbers', 'numbers', 'numbers', 3000, 5, 0, 12),
 (13, 13, 'drawing_free', 'drawing', 'drawing_free', 0, 6, 1, 13),
 (14, 14, 'drawing', 'drawing', 'drawing', 3000, 6, 0, 14),
 (15, 15, 'matching_free', 'matching', 'matching_free', 0, 7, 1, 15),
 (16, 16, 'matching', 'matching', 'matching', 3000, 7, 0, 16),
 (17, 17, 'shapes_free', 'shapes', 'shapes_free', 0, 8, 1, 17),
 (18, 18, 'shapes', 'shapes', 'shapes', 3000, 8, 0, 18),
 (19, 19, 'body_free', 'body', 'body_free', 0, 9, 1, 19),
 (20, 20, 'body', 'body', 'body', 3000, 9, 0, 20);

-- Words: those of a free package are open (flg_lock_wrd 0), those of a locked package locked.
INSERT INTO word (pkg_id, nam_word_wrd, typ_category_wrd, typ_sub_category_wrd, flg_lock_wrd) VALUES
 (1, 'a', 0, 0, 0), (1, 'b', 0, 0, 0), (1, 'c', 0, 0, 0),
 (2, 'd', 0, 0, 1), (2, 'e', 0, 0, 1), (2, 'f', 0, 0, 1),
 (3, 'cat', 1, 0, 0), (3, 'dog', 1, 0, 0), (3, 'cow', 1, 0, 0),
 (4, 'lion', 1, 0, 1), (4, 'horse', 1, 0, 1), (4, 'bear', 1, 0, 1),
 (5, 'apple', 2, 0, 0), (5, 'banana', 2, 0, 0), (5, 'cherry', 2, 0, 0),
 (6, 'grape', 2, 0, 1), (6, 'orange', 2, 0, 1), (6, 'pear', 2, 0, 1),
 (7, 'red', 3, 0, 0), (7, 'blue', 3, 0, 0), (7, 'green', 3, 0, 0),
 (8, 'yellow', 3, 0, 1), (8, 'purple', 3, 0, 1), (8, 'orange', 3, 0, 1),
 (9, 'ant', 4, 0, 0), (9, 'bee', 4, 0, 0), (9, 'camel', 4, 0, 0),
 (10, 'duck', 4, 0, 1), (10, 'eagle', 4, 0, 1), (10, 'fox', 4, 0, 1),
 (11, '1', 5, 0, 0), (11, '2', 5, 0, 0), (11, '3', 5, 0, 0),
 (12, '4', 5, 0, 1), (12, '5', 5, 0, 1), (12, '6', 5, 0, 1),
 (13, 'a', 6, 0, 0), (13, 'b', 6, 0, 0), (13, '1', 6, 1, 0),
 (14, 'c', 6, 0, 1), (14, 'd', 6, 0, 1), (14, '2', 6, 1, 1),
 (15, 'cat', 7, 0, 0), (15, 'dog', 7, 0, 0), (15, 'apple', 7, 0, 0),
 (16, 'lion', 7, 0, 1), (16, 'horse', 7, 0, 1), (16, 'pear', 7, 0, 1),
 (17, 'circle', 8, 0, 0), (17, 'square', 8, 0, 0), (17, 'triangle', 8, 0, 0),
 (18, 'star', 8, 0, 1), (18, 'heart', 8, 0, 1), (18, 'oval', 8, 0, 1),
 (19, 'eye', 9, 1, 0), (19, 'ear', 9, 2, 0), (19, 'nose', 9, 3, 0),
 (20, 'hand', 9, 1, 1), (20, 'foot', 9, 2, 1), (20, 'mouth', 9, 3, 1);
