/*
 * Splash screen that runs setup steps gated by boolean preference flags and then forwards straight
 * to the home page. initialize injects the preferences, attaches a presenter, records the install
 * source and default limits while their flags are unset, and on the first run marks "init" and
 * loads a currency rate for the current country. It then opens HomePageActivity2 and closes
 * itself.
 */
package com.calrelia.compareprices.ui.launch.splash;

import android.content.Intent;
import android.content.SharedPreferences;

import com.calrelia.compareprices.ConApplication;
import com.calrelia.compareprices.R;
import com.calrelia.compareprices.ui.homepage2.HomePageActivity2;

import base.BasePresenterActivity;

import splash.SplashPresenter;
import splash.SplashView;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SplashActivity extends BasePresenterActivity<Object> implements SplashView {

    @Inject
    SharedPreferences.Editor prefsEditor;
    @Inject
    SharedPreferences prefs;

    @Override
    protected Map<String, Object> getViewConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("layoutId", R.layout.splash_activity);
        config.put("binding", false);
        return config;
    }

    @Override
    public void initialize() {
        super.initialize();
        ((ConApplication) getApplication()).getAppComponent().inject(this);
        setPresenter(new SplashPresenter(this, this));

        // Each flag defaults to false, so on a fresh install both helper calls run; this method
        // never sets these two flags itself.
        if (!prefs.getBoolean("app_install_verify_executed", false)) {
            AppUtils.recordInstallSource(this);
        }

        if (!prefs.getBoolean("j_soup_nbr_max_executed", false)) {
            AppUtils.setDefaultLimits(this);
        }

        // "init" is written before country setup runs, so a failed loadCurrencyRate is not retried on a
        // later launch.
        if (!prefs.getBoolean("init", false)) {
            prefsEditor.putBoolean("init", true);
            prefsEditor.apply();
            // The country found here decides which currency rate is loaded.
            String country = AppUtils.getCurrentCountry(this);
            AppUtils.loadCurrencyRate(this, country);
        }
        openHomePage();
    }

    public void openHomePage() {
        Intent intent = new Intent(this, HomePageActivity2.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from the home page does not
        // return here.
        finish();
    }

}
