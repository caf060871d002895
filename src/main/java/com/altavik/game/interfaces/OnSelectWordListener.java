/*
 * Single callback carrying the parent, view, position and id of an AdapterView item plus a Word.
 */
package com.altavik.game.interfaces;

import android.view.View;
import android.widget.AdapterView;

import com.altavik.zabankouchoulou.model.Word;

public interface OnSelectWordListener {
    void onSelectWord(AdapterView<?> parent, View view, int position, long id, Word word);
}
