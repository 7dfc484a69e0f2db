/*
 * Binds each String of the list into language_list_item; with no field id given, ArrayAdapter
 * treats that whole layout as one TextView.
 */
package com.as.pratham.lakhomainek.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.as.pratham.lakhomainek.R;

import java.util.ArrayList;

/**
 * One row a language name.
 */
public class LanguageListAdapter extends ArrayAdapter<String> {

    public LanguageListAdapter(Context context, ArrayList<String> languagesList) {
        super(context, R.layout.language_list_item, languagesList);
    }
}
