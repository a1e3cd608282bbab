/*
 * Shows the details of one formula and offers notes, favorites, printing and, for custom formulas,
 * editing and deletion from the options menu. The formula is found by the name passed in the
 * launching intent. onCreate resolves the formula and its bookmark, then bindFormula fills each
 * label/value pair through bindField and turns marked names in the ingredient text into
 * FormulaLinkSpan links. The formula and bookmark fields are shared state: menu actions read them,
 * the notes and favorite actions create the bookmark row on first use, and the edit result reloads
 * the formula and binds it again. onStart adds a banner ad for users who are neither licensed nor
 * marked loaded, and onDestroy releases it.
 */
package fmo.TcmFormulaCh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdConfig;
import app.ads.AdManager;
import app.ads.AdSdkInitListener;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubView;

import app.text.TextLocalizer;

import app.formula.Bookmark;
import app.formula.FormulaDatabase;
import app.formula.LocalFileWebViewClient;
import app.formula.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every view field below is assigned in onCreate before bindFormula runs, so bindFormula and
 * bindField must not be called before that point.
 */
public class ViewFormulaActivity extends AppCompatActivity
{
    public Context context;
    public DynamicTextView usageLabel;
    public DynamicTextView usage;
    public DynamicTextView sourceLabel;
    public DynamicTextView source;
    public DynamicTextView ingredientLabel;
    public DynamicTextView ingredient;
    public DynamicTextView functionLabel;
    public DynamicTextView function;
    public DynamicTextView appliedToLabel;
    public DynamicTextView appliedTo;
    public DynamicTextView mainTreatmentLabel;
    public DynamicTextView mainTreatment;
    public DynamicTextView notesLabel;
    public DynamicTextView notes;
    public DynamicTextView digestLabel;
    public DynamicTextView digest;
    /**
     * Null only while onCreate is resolving it; if it stays null the activity finishes, so every
     * later callback may dereference it.
     */
    public Formula formula;
    /**
     * Null until the formula has a row in Bookmarks. The notes and favorite actions create one on
     * first use, and later actions update that same object in place.
     */
    public Bookmark bookmark;
    /**
     * Set in onCreateOptionsMenu; the favorite action relies on the menu having been created so it
     * can swap this item's icon.
     */
    public MenuItem favoriteItem;
    /**
     * Holds 0 or 1 and mirrors both the star icon and the bookmark's favorite column; it starts
     * from bookmark.favorite each time the menu is built.
     */
    public int favoriteState;

    /**
     * Records one linked name taken out of the ingredient text: the name, whether it was wrapped
     * in {{ }} (braced true) or << >> (braced false), and its offset in the text after the markers
     * are removed.
     */
    public static class Token
    {
        public String text;
        public boolean braced;
        /**
         * The offset is measured in the stripped, unlocalized string, and bindFormula uses it as
         * the span start without changing it.
         */
        public int start;

        public Token(String text, boolean braced, int start)
        {
            this.text = text;
            this.braced = braced;
            this.start = start;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_view_formula);

        context = this;

        Intent intent = getIntent();
        String name = intent.getStringExtra("formula_name");
        // The lookup tries DBHelper first and falls back to FormulaDatabase. If neither finds the
        // name (nor the saved id), the activity closes before any view is touched.
        formula = DBHelper.getInstance(context).getFormulaByName(name);
        if (formula == null)
        {
            formula = FormulaDatabase.getInstance(context).findFormulaByName(name);
        }
        if (formula == null && savedInstanceState != null)
        {
            // A custom formula renamed since this screen opened is found again by its id.
            formula = FormulaDatabase.getInstance(context).getCustomFormula(savedInstanceState.getInt("custom_formula_id"));
        }

        if (null == formula)
        {
            finish();
            return;
        }

        FormulaDatabase formulaDatabase = FormulaDatabase.getInstance(context);
        // The bookmark is looked up by both the id and the custom flag, so a built-in and a custom
        // formula with the same id keep separate bookmarks.
        bookmark = formulaDatabase.findBookmark(formula.id, formula.isCustom);

        usageLabel = findViewById(R.id.tv_usage_label);
        usage = findViewById(R.id.tv_usage);
        sourceLabel = findViewById(R.id.tv_source_label);
        source = findViewById(R.id.tv_source);
        ingredientLabel = findViewById(R.id.tv_ingredient_label);
        ingredient = findViewById(R.id.tv_ingredient);
        functionLabel = findViewById(R.id.tv_function_label);
        function = findViewById(R.id.tv_function);
        appliedToLabel = findViewById(R.id.tv_applied_to_label);
        appliedTo = findViewById(R.id.tv_applied_to);
        mainTreatmentLabel = findViewById(R.id.tv_main_treatment_label);
        mainTreatment = findViewById(R.id.tv_main_treatment);
        notesLabel = findViewById(R.id.tv_notes_label);
        notes = findViewById(R.id.tv_notes);
        digestLabel = findViewById(R.id.tv_digest_label);
        digest = findViewById(R.id.tv_digest);

        // Binding needs every view field above to be assigned already, because bindField changes
        // the visibility of each label and value pair.
        bindFormula(formula);

        String wikiText = getString(R.string.text_wiki);
        String baiduText = getString(R.string.text_baidu);
        // The two link texts share one string separated by a single space. The second span starts
        // one character after the first ends, so that space is not part of either link.
        String fullText = wikiText + " " + baiduText;
        SpannableString reference = new SpannableString(fullText);

        String wikiURL = "https://zh.wikipedia.org/wiki/" + formula.name;
        String baiduURL = "https://baike.baidu.com/item/" + formula.name;

        // With a 4-character wiki text and a 4-character second text, fullText has 9 characters,
        // the first link covers offsets 0 to 4 and the second covers 5 to 9.
        reference.setSpan(new URLSpan(wikiURL), 0, wikiText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reference.setSpan(new URLSpan(baiduURL), wikiText.length() + 1, wikiText.length() + 1 + baiduText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span covers the whole string, including the separating space.
        reference.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorSpannedString)), 0, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        DynamicTextView refView = findViewById(R.id.tv_reference);
        // LinkMovementMethod is what makes the URLSpans react to taps; without it they would show
        // as plain text.
        refView.setMovementMethod(LinkMovementMethod.getInstance());
        refView.setCustomTextSize(2);
        refView.setText(reference);
        DynamicTextView refLabelView = findViewById(R.id.tv_reference_label);
        refLabelView.setCustomTextSize(4);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // A value of 1 marks a user-created formula. Only that menu variant is expected to contain
        // the delete and edit actions handled below.
        if (formula.isCustom == 1)
        {
            // Custom formula
            getMenuInflater().inflate(R.menu.menu_view_custom_formula, menu);
        }
        else
        {
            getMenuInflater().inflate(R.menu.menu_view_formula, menu);
        }

        // The state is reset on every menu build and set to 1 only when an existing bookmark is
        // flagged favorite. Otherwise the icon keeps the layout's default.
        favoriteState = 0;
        favoriteItem = menu.findItem(R.id.action_favorite);
        if (null != bookmark)
        {
            if (bookmark.favorite == 1)
            {
                favoriteState = 1;
                favoriteItem.setIcon(context.getDrawable(R.drawable.baseline_star_24));
            }
        }

        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The banner lives on the shared AdManager and not on this activity. It is destroyed and
        // the shared field cleared, so a later onStart starts from an empty slot.
        AdManager adManager = AdManager.getInstance();
        MoPubView banner = adManager.banner;
        if (banner != null)
        {
            banner.destroy();
            adManager.banner = null;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each case ends with break and falls through to the superclass call, so the method
        // returns whatever the superclass returns for every item.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_notes:
            {
                MyApplication application = MyApplication.getInstance();
                // Notes, print and favorite each check the license first. An unlicensed user gets
                // a short toast and nothing else happens.
                if (!application.licensed)
                {
                    CharSequence contentText = getText(R.string.text_notes_require_premium);
                    Toast.makeText(context, contentText, Toast.LENGTH_SHORT).show();
                    break;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewFormulaActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                builder.setView(R.layout.notes);
                builder.setTitle(getString(R.string.action_notes) + ": " + TextLocalizer.localize(context, formula.name));
                builder.setPositiveButton(getString(R.string.button_save), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The EditText is looked up on the shown dialog, because its view comes
                        // from the layout set on the builder and not from this activity.
                        EditText notes = ((AlertDialog) dialog).findViewById(R.id.tv_custom_notes);
                        String text = notes.getText().toString();

                        // An existing bookmark always gets the new notes, even when they are
                        // empty. A new row is inserted only when text was entered, so a cancelled
                        // or empty save adds no row.
                        if (bookmark != null)
                        {
                            bookmark.notes = text;
                            FormulaDatabase formulaDatabase = FormulaDatabase.getInstance(context);
                            formulaDatabase.updateBookmark(bookmark);
                        }
                        else
                        {
                            if (!text.equals(""))
                            {
                                // New bookmarks created here start with favorite 0. The id
                                // returned by the insert is stored so later updates find this row.
                                bookmark = new Bookmark(formula.id, text, 0, formula.isCustom);
                                FormulaDatabase formulaDatabase = FormulaDatabase.getInstance(context);
                                ContentValues values = formulaDatabase.bookmarkValues(bookmark);
                                bookmark.id = (int) formulaDatabase.db.insert("Bookmarks", null, values);
                            }
                        }
                    }
                });

                builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                // The notes field is read only after show(), because the dialog's content view is
                // not inflated until then. Saved notes are put into it only when they are
                // non-empty.
                EditText notes = builder.show().findViewById(R.id.tv_custom_notes);
                if (null != bookmark)
                {
                    if (!bookmark.notes.equals(""))
                    {
                        notes.setText(bookmark.notes);
                    }
                }
                break;
            }

            case R.id.action_print:
            {
                MyApplication application = MyApplication.getInstance();
                if (!application.licensed)
                {
                    CharSequence contentText = getText(R.string.text_print_require_premium);
                    Toast.makeText(context, contentText, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Build the formula details as XML
                String xml = null;
                DocumentBuilder documentBuilder = null;
                try
                {
                    documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (documentBuilder != null)
                {
                    DBHelper helper = DBHelper.getInstance(context);
                    Document document = documentBuilder.newDocument();
                    // The XML has a root Point element with a Title child. Each field is added
                    // through XmlWriter.appendField with its localized label.
                    Element root = document.createElement("Point");
                    document.appendChild(root);
                    Element titleElement = document.createElement("Title");
                    root.appendChild(titleElement);
                    String formulaName = formula.name;
                    String title = helper.getCategoryName(formula.categoryId);
                    String subtitle = helper.getSubcategoryName(formula.categoryId);
                    // The title uses the same category and subcategory pattern as the action bar
                    // subtitle, followed by ": " and the formula name, and is localized as one
                    // string.
                    titleElement.setTextContent(TextLocalizer.localize(context, (subtitle != null ? title + " - " + subtitle : title) + ": " + formulaName));
                    XmlWriter.appendField(context, document, root, context.getString(R.string.text_ingredient),
                            formula.ingredient.replace("{{", "").replace("}}", "").replace("<<", "").replace(">>", ""));
                    XmlWriter.appendField(context, document, root, context.getString(R.string.text_usage), formula.usage);
                    XmlWriter.appendField(context, document, root, context.getString(R.string.text_source), formula.source);
                    XmlWriter.appendField(context, document, root, context.getString(R.string.text_main_treatment), formula.mainTreatment);
                    XmlWriter.appendField(context, document, root, context.getString(R.string.text_function), formula.function);
                    XmlWriter.appendField(context, document, root, context.getString(R.string.text_applied_to), formula.appliedTo);
                    XmlWriter.appendField(context, document, root, context.getString(R.string.text_notes), formula.notes);
                    XmlWriter.appendField(context, document, root, context.getString(R.string.text_digest), formula.digest);
                    // The user's own notes are printed only when a bookmark exists and its notes
                    // are non-empty.
                    if (bookmark != null && !bookmark.notes.isEmpty())
                    {
                        XmlWriter.appendField(context, document, root, context.getString(R.string.text_user_notes), bookmark.notes);
                    }
                    try
                    {
                        // A transformer with no stylesheet copies the DOM as it is. The output
                        // properties only control indentation (4 spaces) and the standalone
                        // declaration.
                        Transformer transformer = TransformerFactory.newInstance().newTransformer();
                        StringWriter writer = new StringWriter();
                        StreamResult result = new StreamResult(writer);
                        transformer.setOutputProperty("indent", "yes");
                        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                        transformer.setOutputProperty("standalone", "yes");
                        transformer.transform(new DOMSource(document), result);
                        // xml stays null if either the builder or the serialization failed. The
                        // next step then skips the stylesheet and shows the cannot-print toast.
                        xml = writer.toString();
                    }
                    catch (TransformerException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Render the XML to an HTML file with the bundled stylesheet
                boolean success = false;
                if (xml != null && !xml.isEmpty())
                {
                    try
                    {
                        TransformerFactory factory = TransformerFactory.newInstance();
                        // The serialized XML is read back as UTF-8 bytes so the stylesheet
                        // transform can read it as a stream.
                        ByteArrayInputStream input = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
                        StreamSource xmlSource = new StreamSource(input);
                        InputStream xsl = context.getResources().openRawResource(R.raw.formula_details);
                        StreamSource stylesheet = new StreamSource(xsl);
                        String path = context.getFilesDir() + "formula_details.html";
                        // The resource stream and the output file are closed by try-with-resources
                        // even if the transform throws. success is set only after the whole file
                        // has been written.
                        try (xsl; FileOutputStream output = new FileOutputStream(path)) {
                            factory.newTransformer(stylesheet).transform(xmlSource, new StreamResult(output));
                        }
                        success = true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                if (success)
                {
                    // The WebView is created here and never added to any layout. Its work is left
                    // to the LocalFileWebViewClient that receives the page load.
                    WebView myWebView = new WebView(context);
                    LocalFileWebViewClient client = new LocalFileWebViewClient(context);
                    myWebView.setWebViewClient(client);
                    myWebView.getSettings().setAllowFileAccess(true);
                    // This URL must point to the same path written above. File access is
                    // enabled so the WebView can load it.
                    myWebView.loadUrl("file://" + context.getFilesDir() + "formula_details.html");
                }
                else
                {
                    Toast.makeText(context, getText(R.string.text_cannot_print), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.action_favorite:
            {
                MyApplication application = MyApplication.getInstance();
                if (!application.licensed)
                {
                    CharSequence contentText = getText(R.string.text_favorite_require_premium);
                    Toast.makeText(context, contentText, Toast.LENGTH_SHORT).show();
                    break;
                }

                // The state flips between 0 and 1 before it is stored, so every tap both persists
                // the new value and updates the icon.
                if (favoriteState == 1)
                {
                    favoriteState = 0;
                }
                else
                {
                    favoriteState = 1;
                }

                // An existing bookmark keeps its notes and only its favorite flag changes. With no
                // bookmark, a new row with empty notes is inserted and its id kept for later
                // updates.
                if (null != bookmark)
                {
                    bookmark.favorite = favoriteState;
                    FormulaDatabase formulaDatabase = FormulaDatabase.getInstance(context);
                    formulaDatabase.updateBookmark(bookmark);
                }
                else
                {
                    bookmark = new Bookmark(formula.id, "", favoriteState, formula.isCustom);
                    FormulaDatabase formulaDatabase = FormulaDatabase.getInstance(context);
                    ContentValues values = formulaDatabase.bookmarkValues(bookmark);
                    bookmark.id = (int) formulaDatabase.db.insert("Bookmarks", null, values);
                }

                if (favoriteState == 1)
                {
                    favoriteItem.setIcon(context.getDrawable(R.drawable.baseline_star_24));
                }
                else
                {
                    favoriteItem.setIcon(context.getDrawable(R.drawable.baseline_star_border_24));
                }
                break;
            }

            case R.id.action_delete:
            {
                new AlertDialog.Builder(ViewFormulaActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth)
                        .setTitle(getText(R.string.text_alert))
                        .setMessage(getText(R.string.text_custom_formula_will_be_deleted))
                        .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                FormulaDatabase formulaDatabase = FormulaDatabase.getInstance(context);
                                int formulaId = formula.id;
                                // The custom formula row is deleted first. Its bookmark is then
                                // looked up with the custom flag 1 and removed by its own id, so
                                // no Bookmarks row is left pointing at the deleted formula.
                                formulaDatabase.db.delete("CustomFormulas", "ID = " + formulaId, null);

                                // This local variable hides the bookmark field. The field is not
                                // cleared because the activity finishes right after.
                                Bookmark bookmark = formulaDatabase.findBookmark(formulaId, 1);
                                if (null != bookmark)
                                {
                                    formulaDatabase.db.delete("Bookmarks", "ID = " + bookmark.id, null);
                                }

                                // The shared dataChanged flag and RESULT_OK are set before
                                // finish() so the caller sees that the list of formulas changed.
                                MyApplication.getInstance().dataChanged = true;
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).show();
                break;
            }

            case R.id.action_edit:
            {
                Intent intent = new Intent(this, EditCustomFormulaActivity.class);
                // Passing the formula as an extra requires Formula to be a Serializable or
                // Parcelable type.
                intent.putExtra("formula", formula);
                editLauncher.launch(intent, null);
                break;
            }

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The launcher is registered in a field initializer, so registration happens while the
     * activity is being constructed. The activity result API requires registration before the
     * activity is started.
     */
    public final ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
    {
        @Override
        public void onActivityResult(ActivityResult result)
        {
            // Only an OK result reloads the formula. It is read again by id as a custom formula
            // and bound again, so a cancelled edit leaves the screen as it is.
            if (result.getResultCode() == RESULT_OK)
            {
                formula = FormulaDatabase.getInstance(context).getCustomFormula(formula.id);
                bindFormula(formula);
            }
        }
    });

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The id is saved for any formula. onCreate uses it only when the name lookups fail, and
        // then only to look up a custom formula.
        outState.putInt("custom_formula_id", formula.id);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        MyApplication application = MyApplication.getInstance();
        // The banner is created only when the application is neither loaded nor licensed.
        // Otherwise the banner container is left empty.
        boolean show = application.loaded || application.licensed;
        if (!show)
        {
            LinearLayout bannerLayout = findViewById(R.id.ll_ads_banner);

            AdManager adManager = AdManager.getInstance();
            // A new MoPubView replaces the shared banner field on each start that shows ads.
            // onDestroy later destroys whatever banner that field holds.
            adManager.banner = new MoPubView(context);
            adManager.banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            bannerLayout.addView(adManager.banner);

            AdConfig config = new AdConfig(2);
            config.adUnitId = getString(R.string.mopub_banner_ad_unit_id);

            // If the SDK is already initialized, the banner loads at once. Otherwise the SDK is
            // initialized first, and the manager and config are handed to an AdSdkInitListener.
            if (adManager.initialized)
            {
                adManager.loadBanner(config.adUnitId);
            }
            else
            {
                MoPub.initializeSdk(context,
                        new SdkConfiguration.Builder(config.adUnitId).withLegitimateInterestAllowed(false)
                        .withLogLevel(MoPubLog.LogLevel.DEBUG).build(), new AdSdkInitListener(adManager, config));
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    public final void bindFormula(Formula formula)
    {
        // The window title is always set. If there is no support action bar, the method returns
        // right after, and none of the fields below are bound.
        setTitle(TextLocalizer.localize(context, formula.name));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
        {
            return;
        }

        String title = DBHelper.getInstance(context).getCategoryName(formula.categoryId);
        String subtitle = DBHelper.getInstance(context).getSubcategoryName(formula.categoryId);
        // The subtitle uses the category name alone, or "category - subcategory" when a
        // subcategory name exists. It is localized as one string.
        String key = title;

        if (subtitle != null)
        {
            key = title + " - " + subtitle;
        }

        String localizedKey = TextLocalizer.localize(context, key);

        actionBar.setSubtitle(localizedKey);

        bindField(usageLabel, usage, formula.usage);

        bindField(sourceLabel, source, formula.source);

        // The local copy of the ingredient text is rewritten in the loop below as markers are
        // removed. The formula's own field keeps its markers, which the print action strips
        // separately.
        String ingredientCurrent = formula.ingredient;
        Spannable spannableString = null;
        if (ingredientCurrent != null)
        {
            // With no markers in the text, this plain localized string, without any spans, is the
            // one shown.
            spannableString = new SpannableString(TextLocalizer.localize(context, ingredientCurrent));

            // Links stay off unless the package lookup succeeds and reports a version code of at
            // least 26. A missing package leaves the flag false without an error.
            boolean supportLinks = false;
            try
            {
                PackageInfo pinfo = getPackageManager().getPackageInfo("fmo.tcmmedicinech", 0);
                if (pinfo.versionCode >= 26)
                {
                    supportLinks = true;
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }

            if (ingredientCurrent.contains("{{") || ingredientCurrent.contains("<<"))
            {
                // Strip the {{ }} and << >> markers, remembering where each linked name starts
                ArrayList<Token> tokenList = new ArrayList<Token>();
                // Each pass takes the earliest marker pair and records its name at the marker's
                // start offset. It then removes that pair, so later offsets shift and earlier ones
                // stay valid.
                while (true)
                {
                    int start1 = ingredientCurrent.indexOf("{{");
                    int end1 = ingredientCurrent.indexOf("}}");
                    int start2 = ingredientCurrent.indexOf("<<");
                    int end2 = ingredientCurrent.indexOf(">>");
                    // The loop stops when no opening marker is left, or when a closing marker
                    // comes before its opening one. For "{{A" start1 is 0 and end1 is -1, so the
                    // loop ends and the markers stay in the text.
                    if ((start1 != -1 || start2 != -1) && (start1 <= end1) && (start2 <= end2))
                    {
                        String name;
                        boolean braced;

                        // Trace for "A{{B}}C<<D>>": the first pass picks {{ at 1 (B, braced)
                        // giving "ABC<<D>>". The second pass picks << at 3 (D, not braced) giving
                        // "ABCD". The third pass finds no markers and stops.
                        if (start2 != -1)
                        {
                            if (start1 == -1)
                            {
                                name = ingredientCurrent.substring(start2 + 2, end2);
                                braced = false;
                                tokenList.add(new Token(name, braced, start2));
                                // replace removes every copy of this marked name. A name marked
                                // twice is therefore recorded only once, at its first position.
                                ingredientCurrent = ingredientCurrent.replace("<<" + name + ">>", name);
                            }
                            else if (start1 < start2)
                            {
                                name = ingredientCurrent.substring(start1 + 2, end1);
                                braced = true;
                                tokenList.add(new Token(name, braced, start1));
                                ingredientCurrent = ingredientCurrent.replace("{{" + name + "}}", name);
                            }
                            else
                            {
                                name = ingredientCurrent.substring(start2 + 2, end2);
                                braced = false;
                                tokenList.add(new Token(name, braced, start2));
                                ingredientCurrent = ingredientCurrent.replace("<<" + name + ">>", name);
                            }
                        }
                        else
                        {
                            name = ingredientCurrent.substring(start1 + 2, end1);
                            braced = true;
                            tokenList.add(new Token(name, braced, start1));
                            ingredientCurrent = ingredientCurrent.replace("{{" + name + "}}", name);
                        }
                    }
                    else
                    {
                        break;
                    }
                }

                // The spans are applied to the localized string at offsets measured in the
                // unlocalized stripped text.
                spannableString = new SpannableString(TextLocalizer.localize(context, ingredientCurrent));
                for (Token token : tokenList)
                {
                    FormulaLinkSpan span = new FormulaLinkSpan(this, token, supportLinks);
                    int start = token.start;
                    // Each span covers token.text.length() characters from the recorded start. In
                    // "ABCD" from the trace, B gets offsets 1 to 2 and D gets 3 to 4.
                    spannableString.setSpan(span, start, start + token.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // A null ingredient, or one that is empty after stripping, hides both the label and the
        // value.
        if (null == spannableString || spannableString.length() == 0)
        {
            ingredientLabel.setVisibility(View.GONE);
            ingredient.setVisibility(View.GONE);
        }
        else
        {
            ingredientLabel.setVisibility(View.VISIBLE);
            ingredient.setVisibility(View.VISIBLE);
            ingredient.setText(spannableString);
            ingredientLabel.setCustomTextSize(3);
            ingredient.setCustomTextSize(2);
            // LinkMovementMethod lets the FormulaLinkSpan links react to taps.
            ingredient.setMovementMethod(LinkMovementMethod.getInstance());
        }

        bindField(functionLabel, function, formula.function);

        bindField(appliedToLabel, appliedTo, formula.appliedTo);

        bindField(mainTreatmentLabel, mainTreatment, formula.mainTreatment);

        bindField(notesLabel, notes, formula.notes);

        bindField(digestLabel, digest, formula.digest);
    }

    public final void bindField(DynamicTextView label, DynamicTextView value, String text)
    {
        // Null or empty text hides both the label and the value, so a field with no data takes no
        // space on screen.
        if (text == null || text.equals(""))
        {
            label.setVisibility(View.GONE);
            value.setVisibility(View.GONE);
        }
        else
        {
            label.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);
            // Field text is always localized before display, and the label and value get different
            // custom text sizes.
            value.setText(TextLocalizer.localize(context, text));
            label.setCustomTextSize(3);
            value.setCustomTextSize(2);
        }
    }
}
