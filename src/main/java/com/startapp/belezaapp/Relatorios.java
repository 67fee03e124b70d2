/*
 * An activity that only shows the activity_relatorios layout and has no further logic.
 */
package com.startapp.belezaapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Relatorios extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorios);
    }
}
