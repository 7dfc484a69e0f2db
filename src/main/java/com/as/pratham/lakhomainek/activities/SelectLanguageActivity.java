/*
 * Shows a fixed list of three languages and, when one is tapped, opens SelectYourTypeActivity with
 * the chosen name and a source tag, then closes. onCreate first sets up a custom action bar with a
 * title, then init fills the list and binds it through LanguageListAdapter. Back returns to
 * MainActivity.
 */
package com.as.pratham.lakhomainek.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.as.pratham.lakhomainek.R;
import com.as.pratham.lakhomainek.adapters.LanguageListAdapter;
import com.as.pratham.lakhomainek.application.MyApplication;
import com.as.pratham.lakhomainek.database.AppOperation;
import com.as.pratham.lakhomainek.utilities.UserSessions;

import java.util.ArrayList;

public class SelectLanguageActivity extends ActionBarActivity {
    ArrayList<String> languagesList;
    LanguageListAdapter languageListAdapter;
    ListView listView;
    TextView actionBarTitle;
    UserSessions userSession;
    AppOperation appOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        getCustomActionBar();

        init();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getApplicationContext(), SelectYourTypeActivity.class);
                // The source tag names this screen, and the language extra is the string at the
                // tapped position of languagesList.
                intent.putExtra("source", "SelectLanguageActivity");
                intent.putExtra("language", languagesList.get(position));
                startActivity(intent);
                // Finishing here removes the language screen from the back stack.
                finish();
            }
        });
    }


    private void init() {
        languagesList = new ArrayList<>();
        addLanguages();
        listView = (ListView) findViewById(R.id.listView);
        languageListAdapter = new LanguageListAdapter(getApplicationContext(), languagesList);
        listView.setAdapter(languageListAdapter);

        userSession = MyApplication.userSession;
        appOperation = MyApplication.appOperation;

    }

    /**
     * The click listener indexes this list by position, so these entries and their order decide
     * which name is passed on.
     */
    private void addLanguages() {
        languagesList.add("English");
        languagesList.add("Hindi");
        languagesList.add("Marathi");
    }


    /**
     * Replaces the default title and icon with the action_bar_layout view, stretched to full width
     * and height on a fixed background colour, and sets its title to the choose-language string.
     */
    private void getCustomActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f3ec77")));

        LayoutInflater inflater = LayoutInflater.from(this);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View customView = inflater.inflate(R.layout.action_bar_layout, null);
        actionBarTitle = customView.findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(getString(R.string.chooseYourLanguage));
        actionBar.setCustomView(customView, params);
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
