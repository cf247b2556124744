// Stand-in for LitePal's LitePalApplication (a plain ORM library), placed in the app's own package because
// GlobalVariables extends it without an import. The app uses no LitePal database, so it is a plain Application.
package com.obbero.pinpin.application;

import android.app.Application;

public class LitePalApplication extends Application {
}
