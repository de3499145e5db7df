package com.dratetia.libraries.clui;

import android.support.v7.app.AppCompatActivity;

/** Base of the screens that set their whole window themselves (no toolbar), e.g. full-screen players. */
public class ClBaseActivity extends AppCompatActivity {
}
