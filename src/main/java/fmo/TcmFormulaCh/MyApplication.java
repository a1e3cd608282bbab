package fmo.TcmFormulaCh;

import android.app.Application;

/**
 * The singleton subclass of Application class
 */
public class MyApplication extends Application {

    static {
        // Loads the native library that provides getAppLicenceKey; it runs once when the class
        // loads.
        System.loadLibrary("keys");
    }

    public native String getAppLicenceKey();

    public static MyApplication instance;

    public static MyApplication getInstance() {

        // check if app's global application state object is currently instantiated;
        if (instance == null) {
            // Before onCreate runs this creates a bare object that the framework has not set up;
            // onCreate then replaces it with the real instance.
            instance = new MyApplication();
        }

        return instance;
    }

    public boolean licensed = false;

    public boolean loaded = false;

    // whether formula data modified
    public boolean dataChanged = false;

    public boolean autoRefresh = true;

    /**
     * Creates the old in-app billing helper with the licence key and starts its setup.
     */
    public com.garvevex.a.d a(com.garvevex.a.d.c listener) {
        com.garvevex.a.d billingHelper = new com.garvevex.a.d(this, getAppLicenceKey());
        billingHelper.b(listener);
        return billingHelper;
    }

    /**
     * Called when the application is starting, before any other application objects have been created.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
    }

}
