/*
 * Main screen activity: a worker thread loads category names and their formula names from the
 * DBHelper and FormulaDatabase singletons into categories and formulasByCategory, then posts back
 * to the main thread to bind them to an expandable list. The options menu drives quick search,
 * language switching, font size, custom formulas, favorites, and backup or restore of the custom
 * formula database through Storage Access Framework folder pickers. Most premium menu actions
 * check the licensed flag on the MyApplication singleton first. That flag is reset in onCreate and
 * set to true in C when a purchase update arrives from the billing client connected in onCreate.
 * The activity-result launchers are created as field initializers, so they are registered before
 * the activity starts. An app update listener shows an install snackbar once a flexible update has
 * downloaded.
 */
package fmo.TcmFormulaCh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.documentfile.provider.DocumentFile;

import app.formula.AboutOkListener;
import app.formula.BackupCancelListener;
import app.formula.BackupConfirmListener;
import app.formula.DatabaseLocator;
import app.formula.FontSizeCancelListener;
import app.formula.FontSizeDialogListener;
import app.formula.RestoreCancelListener;
import app.formula.RestoreConfirmListener;
import app.formula.SelectFolderCancelListener;
import app.formula.SelectFolderConfirmListener;

import c2.h_2;
import c2.j_2;
import c2.m_2;
import c2.n_2;
import c2.r_2;

import com.android.billingclient.api.BillingBroadcastManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import app.formula.AcknowledgeListener;
import app.formula.AdvancedSearchDialog;
import app.formula.FormulaDatabase;
import app.formula.FormulaListAdapter;
import app.formula.InstallUpdateListener;
import app.formula.OtherAppsDialog;
import app.formula.PreferenceUtils;
import app.formula.UpdateInfoListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import l1.k_2;

import org.json.JSONObject;

import util.Security;

/**
 * onCreate passes the activity itself as the last argument to BillingClientImpl. The SearchView in
 * the options menu reports query edits and submits to it through the OnQueryTextListener methods.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, h_2 {
    public final String tag = MainActivity.class.getName();

    /**
     * Set to the activity itself in onCreate and used for the database singletons, preferences and
     * toasts; it is null until onCreate runs.
     */
    public Context context;
    public static final int DEFAULT_MODE = 0;
    /**
     * Filled on the worker thread by loadCategories; its order fixes the group positions of the
     * list, and onChildClick indexes it by groupPosition.
     */
    public ArrayList<String> categories;
    /**
     * Maps a category name to the formula names shown as its children; the adapter receives this
     * same map, and refreshFormulaList clears and refills it in place.
     */
    public HashMap<String, ArrayList<String>> formulasByCategory;
    /**
     * Taken from the quick search menu item's action view in onCreateOptionsMenu, so it stays null
     * until the menu has been created.
     */
    public SearchView searchView;
    /**
     * Menu item that hosts the SearchView; it is shown in place of searchMenuItem while a quick
     * search is open, and the two items are swapped back afterwards.
     */
    public MenuItem quickSearchMenuItem;
    public MenuItem searchMenuItem;
    /**
     * Created only after the background load posts back, so refreshFormulaList does nothing while
     * this is still null.
     */
    public FormulaListAdapter formulaAdapter;
    public ExpandableListView categoryList;
    /**
     * Shown at the start of onCreate while the databases load; it is dismissed once the list is
     * bound, or in onDestroy if the activity goes away first.
     */
    public ProgressDialog progressDialog;
    public AppUpdateManager appUpdateManager;
    /**
     * In-app billing client.
     */
    public BillingClient billingClient;
    /**
     * An update listener to wait for the flexible update to be downloaded.
     */
    public final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override @SuppressWarnings("SwitchIntDef")
        public void onStateUpdate(InstallState installState) {
            // Only two install states are handled and the rest are ignored: a downloaded update
            // prompts the user through the snackbar, and once it is installed the listener removes
            // itself from the manager.
            switch (installState.installStatus()) {
                case InstallStatus.DOWNLOADED -> showUpdateSnackbar(MainActivity.this);
                case InstallStatus.INSTALLED -> {
                    if (MainActivity.this.appUpdateManager != null) {
                        MainActivity.this.appUpdateManager.unregisterListener(MainActivity.this.installStateListener);
                    }
                }
            }
        }
    };
    /**
     * These dialog views are looked up again each time the font size dialog opens, so they always
     * refer to the most recent dialog.
     */
    public RadioGroup fontSizeGroup;
    public RadioButton largeFontButton;
    public RadioButton mediumFontButton;
    public RadioButton smallFontButton;
    public RadioButton deviceFontButton;

    @Override
    public void attachBaseContext(Context context) {
        // A simplified Chinese preference selects the empty language code, and any other setting
        // selects "tw"; the chosen Locale is applied before any resources load.
        String languageCode = (PreferenceUtils.isSimplifiedChinese(context)) ? "" : "tw";
        Locale newLocale = new Locale(languageCode);

        // On API 25 and up the locale goes into a new configuration context that becomes the base
        // context; older versions attach first, because getResources needs an attached base
        // context, and then update the resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Configuration newOverrideConfig = context.getResources().getConfiguration();
            newOverrideConfig.setLocale(newLocale);

            Context context2 = context.createConfigurationContext(newOverrideConfig);

            super.attachBaseContext(context2);
        } else {
            super.attachBaseContext(context);

            Resources res = getResources();
            Configuration config = res.getConfiguration();
            config.setLocale(newLocale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = MainActivity.this;
        categories = new ArrayList<>();
        formulasByCategory = new HashMap<>();

        setTitle(R.string.app_name);

        // The dialog is shown before the worker task is queued, so it covers the whole database
        // load.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.text_please_wait));
        progressDialog.show();

        // A single-thread executor runs the one load task, keeping database opening and queries
        // off the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The activity is checked through this reference twice, once before the load and once
        // before views are touched, so nothing runs for an activity that is finishing or
        // destroyed.
        WeakReference<Activity> activityRef = new WeakReference<>(this);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    // Activity not available, no updates
                    return;
                }

                // Initialize and open DBs.
                DBHelper.getInstance(MainActivity.this.context);
                FormulaDatabase.getInstance(MainActivity.this.context);
                // Load all the categories.
                DBHelper.getInstance(MainActivity.this.context).loadCategories(categories);
                // Load all the formulas.
                loadFormulas();

                // Views may only be touched on the main thread, so the binding is posted through a
                // handler on the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Check again if the activity is still available
                        Activity a = activityRef.get();
                        if (a == null || a.isFinishing() || a.isDestroyed()) {
                            // Activity not available, no updates
                            return;
                        }

                        categoryList = (ExpandableListView) findViewById(R.id.lv_categories);
                        // The adapter receives the same list and map objects that loadFormulas
                        // fills, so later in-place reloads show up after notifyDataSetChanged.
                        formulaAdapter = new FormulaListAdapter(context, categories, formulasByCategory);
                        categoryList.setAdapter(formulaAdapter);
                        // Keep only one group expanded at a time.
                        categoryList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            // -1 means no group has been expanded yet. Example: expanding group 2
                            // and then group 5 collapses group 2 and stores 5. Expanding group 5
                            // again collapses nothing.
                            int lastExpandedGroup = -1;
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                if ((lastExpandedGroup != -1) && (lastExpandedGroup != groupPosition)) {
                                    categoryList.collapseGroup(lastExpandedGroup);
                                }
                                lastExpandedGroup = groupPosition;
                                // The child selection is cleared whenever a group expands, so an
                                // old highlight does not carry over to the new group.
                                formulaAdapter.selectedChild = -1;
                            }
                        });
                        categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                // The clicked position is stored before the redraw, so the adapter
                                // can mark the selected child.
                                formulaAdapter.selectedChild = childPosition;
                                if ((groupPosition != -1) && (childPosition != -1)) {
                                    formulaAdapter.notifyDataSetChanged();
                                }
                                String category = categories.get(groupPosition);
                                Intent intent = new Intent(MainActivity.this.context, ViewFormulaActivity.class);
                                // Get all the formulas under the selected category.
                                ArrayList<String> formulaNames = formulasByCategory.get(category);
                                if (formulaNames != null) {
                                    intent.putExtra("formula_name", formulaNames.get(childPosition));
                                    startActivity(intent);
                                }
                                return false;
                            }
                        });

                        // The dialog is dismissed only after the adapter and listeners are in
                        // place, and only if it is still showing.
                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
        // The task above still runs; the thread ends after it.
        executor.shutdown();

        // Set this flag to false for the first time.
        MyApplication.getInstance().licensed = false;
        MyApplication.getInstance().loaded = false;

        // Create the in-app billing client and connect it to the billing service.
        BillingClientImpl billingClientImpl = new BillingClientImpl(null, true, this, this);
        billingClient = billingClientImpl;
        BillingSetupListener connectionListener = new BillingSetupListener(this);
        // A labelled block: when bindService succeeds, "break connect" leaves without calling the
        // listener, so the outcome is delivered later through the object stored in g, which was
        // built with connectionListener. Every other path reports a result immediately.
        connect: {
            c2.e_2 setupResult;
            // If the client is ready, or its field a is 1 or 3, a fixed result is reported without
            // binding; otherwise a is set to 1 before the bind attempt and set back to 0 if the
            // attempt fails.
            if (billingClientImpl.isReady()) {
                setupResult = n_2.l;
            } else if (billingClientImpl.a == 1) {
                setupResult = n_2.d;
            } else if (billingClientImpl.a == 3) {
                setupResult = n_2.m;
            } else {
                billingClientImpl.a = 1;
                BillingBroadcastManager broadcastManager = billingClientImpl.d;
                r_2 purchasesReceiver = (r_2) broadcastManager.b;
                Context receiverContext = (Context) broadcastManager.a;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The flag records that the receiver is registered, so later connection attempts
                // do not register it a second time.
                if (!purchasesReceiver.b) {
                    receiverContext.registerReceiver((r_2) purchasesReceiver.c.b, filter);
                    purchasesReceiver.b = true;
                }
                billingClientImpl.g = new m_2(billingClientImpl, connectionListener);
                // The bind intent is limited to the Play Store package. Binding goes ahead only
                // when the first resolved service belongs to that package and has a class name.
                // The flag value 1 is Context.BIND_AUTO_CREATE.
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                List<ResolveInfo> services = billingClientImpl.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent bindIntent = new Intent(serviceIntent);
                            bindIntent.setComponent(component);
                            bindIntent.putExtra("playBillingLibraryVersion", billingClientImpl.b);
                            if (billingClientImpl.e.bindService(bindIntent, billingClientImpl.g, 1)) {
                                break connect;
                            }
                        }
                    }
                }
                // Each failed step lands here: no resolved service, a wrong package, a missing
                // class name, or a false return from bindService.
                billingClientImpl.a = 0;
                setupResult = n_2.c;
            }
            connectionListener.a(setupResult);
        }

        // Set up the app update manager and listen for flexible update states.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The install listener is registered before update info is requested, so download states
        // of an update started from that info are not missed. UpdateInfoListener runs on the main
        // thread.
        appUpdateManager.registerListener(installStateListener);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateInfoListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        quickSearchMenuItem = menu.findItem(R.id.widget_quick_search);
        // The SearchView is the action view of the quick search item, not of the plain search item
        // that stays visible by default.
        searchView = (SearchView) quickSearchMenuItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.text_search_formula));
        searchView.setOnQueryTextListener(this);
        // Collapse the widget when closing.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView apply its default close handling.
                return false;
            }
        });
        // Do not use the full-screen extract UI of the keyboard.
        int options = searchView.getImeOptions();
        // The flag is OR-ed into the existing IME options, so options already set on the view are
        // kept.
        searchView.setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Once licensed, the upgrade item is disabled. C calls invalidateOptionsMenu after
        // licensing, which runs this method again.
        if (MyApplication.getInstance().licensed) {
            menu.findItem(R.id.action_upgrade).setEnabled(false);
        }

        // Returning true keeps the menu displayable.
        return true;
    }

    @SuppressLint("NonConstantResourceId") @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        SharedPreferences.Editor editor;

        // Handle item selection.
        switch (item.getItemId()) {
            case R.id.action_upgrade -> {
                if (MyApplication.getInstance().licensed) {
                    Toast.makeText(context, getText(R.string.text_already_premium), Toast.LENGTH_SHORT).show();
                    break;
                }
                // If the billing client is not connected yet, the upgrade item silently does
                // nothing.
                if (billingClient.isReady()) {
                    UpgradeDialog.Listener listener = new UpgradeDialogListener(this);

                    new UpgradeDialog(context, billingClient, listener).show();
                }
            }
            case R.id.action_select_simplified_tranditional_chinese -> {
                // Change to traditional Chinese.
                if (PreferenceUtils.isSimplifiedChinese(context)) {
                    editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putBoolean("__SIMPLIFIED_CHINESE__", false);
                } else {
                // Change to simplified Chinese.
                    editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putBoolean("__SIMPLIFIED_CHINESE__", true);
                }
                // The preference is written before the restart, so the new activity's
                // attachBaseContext reads the new language choice.
                editor.apply();
                // Restart.
                finish();
                // Finishing and then starting the same intent recreates the screen, which reloads
                // its resources with the other locale.
                startActivity(getIntent());
            }

            case R.id.action_add_custom_formula -> {
                if (!MyApplication.getInstance().licensed) {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }

                intent = new Intent(this, AddCustomFormulaActivity.class);
                // Launched through formulaLauncher, so a formula returned by the add screen is
                // opened right away.
                formulaLauncher.launch(intent, null);
            }

            case R.id.action_show_custom_formulas -> {
                if (!MyApplication.getInstance().licensed) {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }

                ArrayList<Formula> mList = new ArrayList<>();
                FormulaDatabase mFormulaDB = FormulaDatabase.getInstance(this.context);
                // Custom formulas are read sorted by category id and then by name, and each row is
                // turned into a Formula by cursorToFormula.
                Cursor customFormulasCursor = mFormulaDB.db.rawQuery("SELECT * " +
                                "FROM CustomFormulas " +
                                "ORDER BY CategoryId, Formula",
                        null);
                //Remove previous search results.
                mList.clear();
                if (customFormulasCursor != null) {
                    if (customFormulasCursor.moveToFirst()) {
                        do {
                            Formula formula = mFormulaDB.cursorToFormula(customFormulasCursor);
                            mList.add(formula);
                        }while (customFormulasCursor.moveToNext());
                    }
                    // Close cursor.
                    customFormulasCursor.close();
                }

                // An empty table shows a toast instead of opening an empty result screen.
                if (mList.size() == 0) {
                    Toast.makeText(context, getText(R.string.text_no_custom_formula), Toast.LENGTH_SHORT).show();
                    break;
                }
                intent = new Intent(this, ViewSearchResultActivity.class);
                intent.putExtra("formula_list", mList);
                // The flag tells the result screen that the list holds custom formulas only.
                intent.putExtra("is_custom_formula", true);
                startActivity(intent);
            }

            case R.id.action_advanced_search -> {
                if (!MyApplication.getInstance().licensed) {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                new AdvancedSearchDialog(this.context).show();
            }

            case R.id.action_quick_search -> {
                // Swaps the plain search item for the SearchView item and expands it for typing;
                // searchLauncher's callback swaps them back.
                searchMenuItem.setVisible(false);
                quickSearchMenuItem.setVisible(true);
                searchView.setIconified(false);
            }

            case R.id.action_list_favorites -> {
                if (!MyApplication.getInstance().licensed) {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }

                ArrayList<Formula> mList = new ArrayList<>();
                FormulaDatabase mFormulaDB = FormulaDatabase.getInstance(this.context);
                mList.clear();
                // Only rows marked as favorite are read. Each Formula gets just the values from
                // column 1 (id) and column 4 (custom flag), so the column order of Bookmarks must
                // match these indexes.
                Cursor favoritesCursor = mFormulaDB.db.rawQuery("SELECT * FROM Bookmarks WHERE FAVORITE = 1  ORDER BY FORMULA_ID, IS_CUSTOM_FORMULA",
                        null);
                if (favoritesCursor != null) {
                    if (favoritesCursor.moveToFirst()) {
                        do {
                            Formula formula = new Formula();
                            formula.id = favoritesCursor.getInt(1);
                            formula.isCustom = favoritesCursor.getInt(4);
                            mList.add(formula);
                        } while (favoritesCursor.moveToNext());
                    }
                    favoritesCursor.close();
                }
                // With no favorites, a toast is shown and ViewFavoritesActivity is not started.
                if (mList.size() == 0) {
                    Toast.makeText(context, getText(R.string.text_no_favorite), Toast.LENGTH_SHORT).show();
                    break;
                }
                intent = new Intent(this, ViewFavoritesActivity.class);
                intent.putExtra("formula_list", mList);
                startActivity(intent);
            }

            case R.id.action_select_font_size -> {
                // 0:medium, 1:large, 2:small, 3:auto
                int size = PreferenceUtils.getFontSizeLevel(this.context);

                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                // The radio buttons are found on the dialog after show(), because the custom view
                // only exists once the dialog has been shown.
                builder.setView(R.layout.dialog_select_font_size);
                builder.setTitle(R.string.action_select_font_size);
                builder.setPositiveButton(getString(R.string.button_ok), new FontSizeDialogListener(this));
                builder.setNegativeButton(getString(R.string.button_cancel), new FontSizeCancelListener(this));
                AlertDialog alertDialog = builder.show();
                fontSizeGroup = alertDialog.findViewById(R.id.rg_font_size_sel);
                largeFontButton = alertDialog.findViewById(R.id.rb_large_font);
                mediumFontButton = alertDialog.findViewById(R.id.rb_medium_font);
                smallFontButton = alertDialog.findViewById(R.id.rb_small_font);
                deviceFontButton = alertDialog.findViewById(R.id.rb_device_settings_font_size);
                // The stored level picks the checked button; a value outside 0 to 3 leaves none
                // checked.
                switch (size) {
                    case 0: {
                        mediumFontButton.setChecked(true);
                        break;
                    }
                    case 1: {
                        largeFontButton.setChecked(true);
                        break;
                    }
                    case 2: {
                        smallFontButton.setChecked(true);
                        break;
                    }
                    case 3: {
                        deviceFontButton.setChecked(true);
                    }
                }
            }
            case R.id.action_backup_custom_data -> {
                if (!MyApplication.getInstance().licensed) {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                builder.setView(R.layout.dialog_custom_data_operation);
                builder.setTitle(R.string.text_confirm);
                builder.setIconAttribute(android.R.attr.alertDialogIcon);
                // This confirm dialog only asks; the work starts in BackupConfirmListener, and a
                // cancel goes to BackupCancelListener.
                builder.setPositiveButton(getText(R.string.text_continue), new BackupConfirmListener(this));
                builder.setNegativeButton(getText(R.string.text_cancel), new BackupCancelListener(this));
                AlertDialog alert = builder.show();
                TextView textView = (TextView) alert.findViewById(R.id.tv_message);
                textView.setText(getText(R.string.text_backup_data_description));
            }
            case R.id.action_restore_custom_data -> {
                if (!MyApplication.getInstance().licensed) {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                builder.setView(R.layout.dialog_custom_data_operation);
                builder.setTitle(R.string.text_confirm);
                builder.setIconAttribute(android.R.attr.alertDialogIcon);
                // As with backup, the restore itself begins only from RestoreConfirmListener when
                // the user continues.
                builder.setPositiveButton(getText(R.string.text_continue), new RestoreConfirmListener(this));
                builder.setNegativeButton(getText(R.string.text_cancel), new RestoreCancelListener(this));
                AlertDialog alert = builder.show();
                TextView textView = (TextView) alert.findViewById(R.id.tv_message);
                textView.setText(getText(R.string.text_restore_data_description));
            }
            case R.id.action_set_backup_folder -> {
                if (!MyApplication.getInstance().licensed) {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Select the backup folder.
                backupFolderLauncher.launch(createFolderPickerIntent(), null);
            }
            case R.id.action_other_apps -> {
                OtherAppsDialog dialog = new OtherAppsDialog(MainActivity.this);
                dialog.show();
            }

            case R.id.action_exit -> {
                // Close the databases.
                DBHelper dbHelper = DBHelper.getInstance(this.context);
                net.sqlcipher.database.SQLiteDatabase cipherDatabase = dbHelper.database;
                if (cipherDatabase != null) {
                    cipherDatabase.close();
                    dbHelper.database = null;
                }
                FormulaDatabase formulaDatabase = FormulaDatabase.getInstance(this.context);
                SQLiteDatabase database = formulaDatabase.db;
                if (database != null) {
                    database.close();
                    formulaDatabase.db = null;
                }
                // The process is killed outright instead of finishing the activity; System.exit
                // follows as a second stop.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }

            case R.id.action_about -> {
                // About.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                builder.setView(R.layout.about);
                builder.setTitle(R.string.app_name);
                // Add buttons.
                builder.setPositiveButton("OK", new AboutOkListener(this));
                AlertDialog alert = builder.show();

                try {
                    // getPackageInfo can throw for an unknown package, and a missing view would
                    // throw on setText; either exception is only printed, and the dialog stays
                    // open without those texts.
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                    TextView textView = alert.findViewById(R.id.tv_version);
                    textView.setText(packageInfo.versionName);

                    TextView textView1 = alert.findViewById(R.id.tv_add_on);
                    // The label under the version reads as premium or trial, depending on the
                    // licensed flag at the moment the dialog opens.
                    if (MyApplication.getInstance().licensed) {
                        textView1.setText("- " + this.getResources().getString(R.string.text_premium) + " -");
                    } else {
                        textView1.setText("- " + this.getResources().getString(R.string.text_trial) + " -");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Every handled case also reaches this call; its return value is what the framework
        // receives.
        return super.onOptionsItemSelected(item);
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();

        // Reload the formulas if the data has changed.
        if (MyApplication.getInstance().dataChanged) {
            refreshFormulaList();
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here in case the activity is destroyed before the background
        // load posts back.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (appUpdateManager != null) {
            // The listener is removed here as well, in case the INSTALLED state was never reached.
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Dispatch the back press.
        getOnBackPressedDispatcher().onBackPressed();
        // The flag is set after the back press has already been dispatched.
        MyApplication.getInstance().autoRefresh = true;
    }

    /**
     * Builds one list per category and puts it into the map, replacing any existing entry. Special
     * categories use loadSpecialFormulas only. The others get DBHelper's names first and then the
     * custom names from FormulaDatabase for the same category id appended. It runs on the worker
     * thread in onCreate and on the calling thread in refreshFormulaList.
     */
    public final void loadFormulas() {
        String category;
        ArrayList<String> formulas;

        for (int index = 0; index < categories.size(); index++) {
            category = categories.get(index);
            if (DBHelper.getInstance(this.context).isSpecialCategory(category)) {
                // Get all formulas under the current category.
                formulas = new ArrayList<>();
                DBHelper.getInstance(this.context).loadSpecialFormulas(category, formulas);
            } else {
                // Get all formulas under the current category, including the custom ones.
                formulas = new ArrayList<>();
                DBHelper.getInstance(this.context).loadFormulas(category, null, formulas);
                FormulaDatabase.getInstance(this.context).loadFormulaNames(DBHelper.getInstance(this.context).getCategoryId(category, null), formulas);
            }
            formulasByCategory.put(category, formulas);
        }
    }

    public final Intent createFolderPickerIntent() {
        Intent intent;

        // ACTION_OPEN_DOCUMENT_TREE lets the user pick a folder, so the backup file can be found
        // or created by name inside it.
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        // Grant read and write permissions.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // Grant persistable read and write permissions.
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // Start the picker at the previously selected backup folder.
        String uriString = PreferenceManager.getDefaultSharedPreferences(this.context).getString("__PREF_BACKUP_URI_KEY__", "");
        // The stored URI defaults to an empty string, so the picker gets an initial folder only
        // after one has been saved, and only on API 26 and up, where EXTRA_INITIAL_URI exists.
        if ((uriString != null) && !uriString.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(uriString));
        }

        return intent;
    }

    /**
     * Called when the current query string is submitted. For example, this might happen when the user presses
     * the search button on the keyboard or on-screen.
     *
     * @param query Submitted query string
     * @return true if the query was handled by the listener, false to let the {@code SearchView} perform the default action
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent intent;

        // An empty submit only puts the plain search item back and reports the query as handled.
        if ((query == null) || (query.length() == 0)) {
            searchMenuItem.setVisible(true);
            quickSearchMenuItem.setVisible(false);
            return true;
        }

        ArrayList<Formula> mList = new ArrayList<>();
        boolean isCustomFormula = false;
        // Built-in formulas are searched first. Only when that search returns false is the list
        // cleared and refilled from the custom formulas, and then the results are marked as
        // custom. Example: a query with no built-in match falls through to the custom table.
        boolean rtn = DBHelper.getInstance(this.context).searchFormulas(query, mList);
        if (!rtn) {
            FormulaDatabase mFormulaDB = FormulaDatabase.getInstance(this.context);
            Cursor customFormulasCursor = mFormulaDB.searchCustomFormulas(query);
            //Remove previous search results.
            mList.clear();
            if (customFormulasCursor != null) {
                if (customFormulasCursor.moveToFirst()) {
                    do {
                        Formula formula = mFormulaDB.cursorToFormula(customFormulasCursor);
                        mList.add(formula);
                    }while (customFormulasCursor.moveToNext());
                }
                // Close cursor.
                customFormulasCursor.close();
            }
            isCustomFormula = true;
        }

        // When neither search found anything, a toast is shown and the result screen is not
        // opened.
        if (mList.size() == 0) {
            Toast.makeText(context, getText(R.string.text_no_result), Toast.LENGTH_SHORT).show();
            return true;
        }
        intent = new Intent(this, ViewSearchResultActivity.class);
        intent.putExtra("formula_list", mList);
        intent.putExtra("is_custom_formula", isCustomFormula);
        // Launched through searchLauncher, whose callback collapses the SearchView and restores
        // the menu items on return.
        searchLauncher.launch(intent, null);

        return true;
    }

    /**
     * Called when the query text is changed by the user.
     *
     * @param newText the new content of the query text field.
     * @return false if the SearchView should perform the default action of showing any
     * suggestions if available, true if the action was handled by the listener.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Auto search when length of text changed from 0 to 1 (No response on empty text).
        if (newText.length() == 1) {
            // Submits only when the text length is exactly 1. Typing "ab" submits "a" once;
            // deleting back to one character submits again; longer edits do nothing until the
            // keyboard submit.
            onQueryTextSubmit(newText);
        }

        return true;
    }

    public final void refreshFormulaList() {
        // If the list has not been bound yet, nothing reloads and dataChanged stays set, so the
        // next onResume tries again.
        if (formulaAdapter != null) {
            // Clear all formulas under each category.
            formulasByCategory.clear();
            // Reload all formulas under each category.
            loadFormulas();
            // Update all related adapter.
            formulaAdapter.childrenByCategory = formulasByCategory;
            formulaAdapter.notifyDataSetChanged();
            MyApplication.getInstance().dataChanged = false;
        }
    }

    /**
     * Callback that notifies when a purchase is updated.
     *
     * @param billingResult The purchase BillingResult.
     * @param purchases     The List of purchases.
     */
    public void C(c2.e_2 billingResult, List<Purchase> purchases) {
        if ((billingResult.a == 0) && (purchases != null)) {
            // Handle purchases.
            for (Purchase purchase : purchases) {
                // Check signature.
                if (!purchase.a().get(0).startsWith("android.test.")) {
                    if (!Security.verifyPurchase(purchase.a, purchase.b)) {
                        // Handle data validation failure.
                        purchase.toString();
                        Toast.makeText(context, getText(R.string.text_purchase_invalid), Toast.LENGTH_SHORT).show();
                        continue;
                    }
                }
                // Any state other than pending counts as purchased.
                if (purchase.c.optInt("purchaseState", 1) != 4) {
                    MyApplication.getInstance().licensed = true;
                    // Update all its related UI.
                    invalidateOptionsMenu();
                    // Acknowledge item.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        JSONObject purchaseJson = purchase.c;
                        // The token is read from "token", falling back to "purchaseToken".
                        final String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        c2.a_2 params = new c2.a_2();
                        params.a = token;
                        AcknowledgeListener acknowledgeListener = new AcknowledgeListener(this);
                        BillingClientImpl billingClientImpl = (BillingClientImpl) this.billingClient;
                        c2.e_2 acknowledgeResult;
                        // Before the request, three checks pick a fixed result: the client is not
                        // ready, the token is empty, or the client field k is false. Any of these
                        // is reported to the listener at once.
                        if (!billingClientImpl.isReady()) {
                            acknowledgeResult = n_2.m;
                        } else if (TextUtils.isEmpty(params.a)) {
                            acknowledgeResult = n_2.j;
                        } else if (!billingClientImpl.k) {
                            acknowledgeResult = n_2.b;
                        } else {
                            // The acknowledge request runs with a 30000 ms timeout. A non-null
                            // return skips to the next purchase, leaving the result to arrive
                            // through the listener; a null return reports the result of d() right
                            // away.
                            if (billingClientImpl.e(new j_2(billingClientImpl, params, acknowledgeListener), 30000L,
                                    new k_2(acknowledgeListener), billingClientImpl.b()) != null) {
                                continue;
                            }
                            acknowledgeResult = billingClientImpl.d();
                        }
                        acknowledgeListener.a(acknowledgeResult);
                    }
                }
            }
        } else if (billingResult.a == 1) {
            // The purchase was cancelled by the user.
            Toast.makeText(context, getText(R.string.text_purchase_cancelled), Toast.LENGTH_SHORT).show();
        } else if (billingResult.a == 7) {
            // The item is already owned.
            MyApplication.getInstance().licensed = true;
            // Update all its related UI.
            invalidateOptionsMenu();
            Toast.makeText(context, getText(R.string.text_already_premium), Toast.LENGTH_SHORT).show();
        } else {
            // Handle any other error codes.
            Toast.makeText(context, getText(R.string.text_purchase_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The upgrade dialog's listener: the billing listeners reach the activity through it.
     */
    public static class UpgradeDialogListener implements UpgradeDialog.Listener {
        /**
         * Held so the listener can reach the activity; it is the only state of this class.
         */
        public final MainActivity activity;

        public UpgradeDialogListener(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. The result itself is ignored and the callback only
     * resets the search UI.
     */
    public final ActivityResultLauncher<Intent> searchLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Restore previous UI.
                    if (MainActivity.this.searchView != null) {
                        MainActivity.this.searchView.setIconified(true);
                    }
                    if (MainActivity.this.quickSearchMenuItem != null) {
                        MainActivity.this.quickSearchMenuItem.setVisible(false);
                    }
                    if (MainActivity.this.searchMenuItem != null) {
                        MainActivity.this.searchMenuItem.setVisible(true);
                    }
                }
            });

    public final ActivityResultLauncher<Intent> formulaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only an OK result that carries data opens the returned formula; cancelling
                    // the add screen does nothing.
                    if ((result.getResultCode() == Activity.RESULT_OK) && (result.getData() != null)) {
                        // Show the formula if any.
                        Intent intent = new Intent(MainActivity.this.context, ViewFormulaActivity.class);
                        intent.putExtra("formula_name", result.getData().getStringExtra("formula_name"));
                        startActivity(intent);
                    }
                }
            });

    public final ActivityResultLauncher<Intent> backupFolderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only records the chosen folder and its permission; no backup or restore runs
                    // from this picker.
                    persistBackupUri(MainActivity.this, result);
                }
            });

    public final ActivityResultLauncher<Intent> backupLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The folder is saved first, then the backup runs into it; a cancelled pick
                    // returns null and nothing is copied.
                    Uri uri = persistBackupUri(MainActivity.this, result);
                    if (uri != null) {
                        backupDatabase(MainActivity.this, uri);
                    }
                }
            });

    public final ActivityResultLauncher<Intent> restoreLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Same flow as backupLauncher, but restoring from the picked folder into the
                    // local database.
                    Uri uri = persistBackupUri(MainActivity.this, result);
                    if (uri != null) {
                        restoreDatabase(MainActivity.this, uri);
                    }
                }
            });

    /**
     * Returns the picked tree URI, or null when the picker was cancelled or returned no data. It
     * can also return null for an OK result whose data has no URI, since uri is then still null.
     */
    public static Uri persistBackupUri(MainActivity activity, ActivityResult result) {
        Uri uri = null;
        boolean isUriOK = true;

        if ((result.getResultCode() == Activity.RESULT_OK) && (result.getData() != null)) {
            // Get the tree URI.
            uri = result.getData().getData();
            if (uri != null)  {
                // Grant permission for Storage Access Framework.
                activity.getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Save the backup URI.
                PreferenceManager.getDefaultSharedPreferences(activity.context).edit().
                        putString("__PREF_BACKUP_URI_KEY__", uri.toString()).apply();
            }
        } else {
            isUriOK = false;
        }

        if (isUriOK) {
            return uri;
        } else {
            return null;
        }
    }

    public static void showDataOperationDialog(MainActivity activity, int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        builder.setView(R.layout.dialog_custom_data_operation);
        builder.setTitle(R.string.text_confirm);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        // The request code is handed to SelectFolderConfirmListener and is not used in this
        // method.
        builder.setPositiveButton(activity.getText(R.string.text_continue), new SelectFolderConfirmListener(activity, requestCode));
        builder.setNegativeButton(activity.getText(R.string.text_cancel), new SelectFolderCancelListener(activity));
        AlertDialog alert = builder.show();
        TextView textView = (TextView) alert.findViewById(R.id.tv_message);
        textView.setText(activity.getText(R.string.text_select_backup_folder));
    }

    /**
     * Finds "CustomFormula.db" in the picked folder or creates it, then copies the local file of
     * that name over it. The numeric result picks the toast, with an error text from
     * DatabaseLocator for failures.
     */
    public static void backupDatabase(MainActivity activity, Uri treeUri) {
        Uri backupUri = null;
        // 1: done, 3: copy failed, 4: backup file not available.
        int result;

        DatabaseLocator databaseLocator = DatabaseLocator.getInstance(activity.context);
        Context context = activity.context;
        // Find the backup file in the selected folder, or create it.
        DocumentFile treeFile = DocumentFile.fromTreeUri(context, treeUri);
        DocumentFile[] files = treeFile.listFiles();
        DocumentFile backupFile = null;
        for (DocumentFile file : files) {
            // Only a regular file with exactly this name counts; folders and unnamed entries are
            // skipped.
            if (file.isFile() && file.getName() != null && file.getName().equals("CustomFormula.db")) {
                backupFile = file;
                break;
            }
        }
        if (backupFile == null) {
            Uri createdUri = null;
            try {
                // A failed createDocument leaves createdUri null, which turns into result 4.
                createdUri = DocumentsContract.createDocument(context.getContentResolver(), treeFile.getUri(), "*/*", "CustomFormula.db");
            } catch (Exception e) {
                // The file could not be created.
            }
            backupUri = createdUri;
        } else {
            backupUri = backupFile.getUri();
        }

        if (backupUri == null) {
            result = 4;
        } else {
            // Copy the local database to the backup file.
            File localFile = new File(databaseLocator.databasePath, "CustomFormula.db");
            try (FileInputStream inputStream = new FileInputStream(localFile);
                 OutputStream outputStream = context.getContentResolver().openOutputStream(backupUri, "wt")) {
                if (outputStream != null) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        // read returns -1 at end of stream, so any value of 0 or less ends the
                        // copy loop.
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                    result = 1;
                } else {
                    // A null output stream from the resolver is treated the same as a failed copy.
                    result = 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = 3;
            }
        }

        // Show the result.
        Toast toast;
        if (result == 1) {
            toast = Toast.makeText(activity.context, activity.getText(R.string.text_backup_data_success), Toast.LENGTH_SHORT);
        } else {
            // Each failure code is turned into text by getErrorMessage and shown after the generic
            // failure message.
            String msg = activity.getText(R.string.text_backup_data_failed) + ":\n" +
                    DatabaseLocator.getInstance(activity.context).getErrorMessage(activity.context, result);

            toast = Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Finds "CustomFormula.db" in the picked folder and copies it over the local database. On
     * success it reopens FormulaDatabase and reloads the list; code 2 gets its own toast, and
     * other codes get an error text.
     */
    public static void restoreDatabase(MainActivity activity, Uri treeUri) {
        Uri backupUri = null;
        // 1: done, 2: no backup file, 3: copy failed, 7: local file not deleted.
        int result;

        DatabaseLocator databaseLocator = DatabaseLocator.getInstance(activity.context);
        Context context = activity.context;
        // Find the backup file in the selected folder.
        DocumentFile[] files = DocumentFile.fromTreeUri(context, treeUri).listFiles();
        for (DocumentFile file : files) {
            if (file.isFile() && file.getName() != null && file.getName().equals("CustomFormula.db")) {
                backupUri = file.getUri();
                break;
            }
        }

        if (backupUri == null) {
            result = 2;
        } else {
            File localFile = new File(databaseLocator.databasePath, "CustomFormula.db");
            // The backup is copied beside the local database first, so a failed copy keeps it.
            File copiedFile = new File(databaseLocator.databasePath, "CustomFormula.db.restore");
            // Copy the backup file to the local database.
            try (InputStream inputStream = context.getContentResolver().openInputStream(backupUri)) {
                if (inputStream != null) {
                    try (OutputStream outputStream = new FileOutputStream(copiedFile)) {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                    }
                    // The old file is removed before the rename; if it exists and cannot be
                    // deleted, the code is 7 and the copied file is left in place.
                    if (localFile.exists() && !localFile.delete()) {
                        result = 7;
                    } else {
                        // renameTo returns false when the move fails, and that is reported as a
                        // copy failure, code 3.
                        result = copiedFile.renameTo(localFile) ? 1 : 3;
                    }
                } else {
                    result = 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = 3;
            }
        }

        // Show the result.
        Toast toast;
        if (result == 1) {
            // Reopen the restored database.
            FormulaDatabase.getInstance(activity.context);
            FormulaDatabase formulaDatabase = FormulaDatabase.instance;
            SQLiteDatabase database = formulaDatabase.db;
            if (database != null) {
                database.close();
                formulaDatabase.db = null;
            }
            // Clearing the static instance forces the next getInstance to build a new object,
            // which opens the restored file.
            FormulaDatabase.instance = null;
            FormulaDatabase.getInstance(activity.context);
            // Load all formulas.
            activity.refreshFormulaList();
            toast = Toast.makeText(activity.context, activity.getText(R.string.text_restore_data_success), Toast.LENGTH_SHORT);
        } else if (result != 2) {
            String msg = activity.getText(R.string.text_restore_data_failed) + ":\n" +
                    DatabaseLocator.getInstance(activity.context).getErrorMessage(activity.context, result);

            toast = Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT);
        } else {
            // No database file to restore.
            toast = Toast.makeText(activity.context, activity.getText(R.string.text_no_data_to_restore), Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showUpdateSnackbar(MainActivity activity) {
        // An update has been downloaded and install is required.
        View rootView = activity.findViewById(R.id.activity_main);
        CharSequence text = activity.getText(R.string.text_update_has_been_downloaded);
        // An indefinite snackbar stays on screen until it is dismissed or its install action is
        // tapped.
        int duration = Snackbar.LENGTH_INDEFINITE;

        CharSequence actionText = activity.getText(R.string.text_install);
        // Tapping the action is handled by InstallUpdateListener, which receives the activity.
        InstallUpdateListener listener = new InstallUpdateListener(activity);
        // Button on Snackbar for installing the update.
        Snackbar.make(rootView, text, duration)
                .setAction(actionText, listener)
                .setActionTextColor(Color.YELLOW)
                .show();
    }

}
