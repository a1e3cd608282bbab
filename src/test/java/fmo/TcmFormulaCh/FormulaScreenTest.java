package fmo.TcmFormulaCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.formula.Bookmark;
import app.formula.FormulaDatabase;
import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tests for the formula screen. Each test opens it on top of a freshly started MainActivity, so
 * the databases are already open.
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaScreenTest {

    private MainActivity main;

    /** The app's singletons outlive a test's app: each test starts, and leaves, with none. */
    @Before
    public void startMain() {
        Screens.reset();
        main = Screens.startMain();
    }

    /**
     * The screen reads the name from the "formula_name" extra. setup() runs it through create,
     * start and resume, so its views are filled in by the time this returns.
     */
    private ViewFormulaActivity open(String name) {
        Intent intent = new Intent(main, ViewFormulaActivity.class).putExtra("formula_name", name);
        return Robolectric.buildActivity(ViewFormulaActivity.class, intent).setup().get();
    }

    /** The ingredient's links by kind:name, in the text's order. */
    private static Map<String, FormulaLinkSpan> spans(ViewFormulaActivity a) {
        Spanned t = (Spanned) a.ingredient.getText();
        Map<String, FormulaLinkSpan> spans = new LinkedHashMap<>();
        for (FormulaLinkSpan s : t.getSpans(0, t.length(), FormulaLinkSpan.class)) {
            // Braced tokens are herbs and all others are formulas. A repeated kind:name keeps only
            // its last span, in the position where that key was first inserted.
            spans.put((s.token.braced ? "herb:" : "formula:") + t.subSequence(t.getSpanStart(s), t.getSpanEnd(s)), s);
        }
        return spans;
    }

    /**
     * Gives the shown text followed by every link key, joined with "|". One comparison then checks
     * both that the marks were stripped and the order of the links.
     */
    private static String links(ViewFormulaActivity a) {
        return a.ingredient.getText() + "|" + String.join("|", spans(a).keySet());
    }

    private static void saveNotes(ViewFormulaActivity a, String text) {
        shadowOf(a).clickMenuItem(R.id.action_notes);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.tv_custom_notes)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by OK, so the database holds the notes before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int star(ViewFormulaActivity a) {
        // Which drawable the icon came from tells a filled star from an empty one.
        return shadowOf(a.favoriteItem.getIcon()).getCreatedFromResId();
    }

    private Bookmark bookmark(int formulaId) {
        // The tests below pass 13 for 八珍汤 and 12 for 四物汤. A null result means no row was written.
        return FormulaDatabase.getInstance(main).findBookmark(formulaId, 0);
    }

    @Test
    public void viewShowsTheFormulaItsSectionsAndReferences() {
        ViewFormulaActivity a = open("八珍汤");
        assertEquals("八珍汤", a.getTitle().toString());
        assertEquals("补益剂", a.getSupportActionBar().getSubtitle().toString());
        assertEquals("加生姜三片、大枣五枚，水煎服。", a.usage.getText().toString());
        assertEquals(View.VISIBLE, a.usageLabel.getVisibility());
        assertEquals(View.GONE, a.notesLabel.getVisibility());
        assertEquals(View.GONE, a.notes.getVisibility());
        // In "A（…）合B（…）", each formula name is a link and so is each herb inside the brackets, in
        // reading order.
        assertEquals("四君子汤（人参、白术、茯苓、炙甘草）合四物汤（当归、川芎、白芍、熟地黄）|formula:四君子汤|herb:人参"
                + "|herb:白术|herb:茯苓|herb:炙甘草|formula:四物汤|herb:当归|herb:川芎|herb:白芍|herb:熟地黄", links(a));
        Spanned ref = (Spanned) ((DynamicTextView) a.findViewById(R.id.tv_reference)).getText();
        List<String> spans = new ArrayList<>();
        for (URLSpan s : ref.getSpans(0, ref.length(), URLSpan.class)) {
            spans.add(ref.subSequence(ref.getSpanStart(s), ref.getSpanEnd(s)) + "=" + s.getURL());
        }
        assertEquals("[维基百科=https://zh.wikipedia.org/wiki/八珍汤, 百度百科=https://baike.baidu.com/item/八珍汤]", spans.toString());
    }

    @Test
    public void textsAreLocalizedInTraditionalMode() {
        shadowOf(main).clickMenuItem(R.id.action_select_simplified_tranditional_chinese);
        ViewFormulaActivity a = open("八珍汤");
        assertEquals("八珍湯", a.getTitle().toString());
        assertEquals("補益劑", a.getSupportActionBar().getSubtitle().toString());
        assertEquals("加生薑三片、大棗五枚，水煎服。", a.usage.getText().toString());
        // In traditional mode the keys are the converted text as displayed, not the stored
        // simplified names.
        assertTrue(links(a), links(a).matches("四君子湯（人蔘、白朮.*\\|formula:四君子湯\\|herb:人蔘\\|herb:白朮.*"));
    }

    @Test
    public void linkMarksOfBothKindsInEitherOrderAndAnUnclosedMark() {
        // Category 1 shows as "解表剂 - 辛温解表", a category followed by its item.
        Screens.addCustom("甲方", 1, "甲<<桂枝汤>>乙{{麻黄}}丙");
        Screens.addCustom("乙方", 1, "{{麻黄}}、<<桂枝汤>>");
        Screens.addCustom("丙方", 1, "{{麻黄}}、{{桂枝");
        ViewFormulaActivity a = open("甲方");
        assertEquals("解表剂 - 辛温解表", a.getSupportActionBar().getSubtitle().toString());
        assertEquals("甲桂枝汤乙麻黄丙|formula:桂枝汤|herb:麻黄", links(a));
        assertEquals("麻黄、桂枝汤|herb:麻黄|formula:桂枝汤", links(open("乙方")));
        // A "{{" with no closing mark stays as literal text and gets no link. The closed mark
        // before it still links.
        assertEquals("麻黄、{{桂枝|herb:麻黄", links(open("丙方")));
    }

    @Test
    public void formulaLinkOpensItHereAndHerbLinkOpensTheCompanionAppFromVersion26() {
        ViewFormulaActivity a = open("八珍汤");
        spans(a).get("formula:四君子汤").onClick(a.ingredient);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewFormulaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("四君子汤", Robolectric.buildActivity(ViewFormulaActivity.class, started).setup().get().getTitle().toString());

        // Before the companion app is installed, a herb link starts nothing.
        spans(a).get("herb:人参").onClick(a.ingredient);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Version 25 has a launcher activity and still gets no start. Only 26 and up is opened.
        // Each round opens a new screen, so it sees the package just installed.
        for (int version = 25; version <= 26; version++) {
            PackageInfo info = new PackageInfo();
            info.packageName = FormulaLinkSpan.HERB_APP_PACKAGE;
            info.versionCode = version;
            info.applicationInfo = new ApplicationInfo();
            shadowOf(main.getPackageManager()).installPackage(info);
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = info.packageName;
            launcher.activityInfo.name = "Main";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), launcher);
            a = open("八珍汤");
            spans(a).get("herb:人参").onClick(a.ingredient);
            started = shadowOf(a).getNextStartedActivity();
            assertEquals("version " + version, version >= 26, started != null);
        }
        // started holds the Intent from the last round, version 26.
        assertEquals(FormulaLinkSpan.HERB_APP_PACKAGE, started.getComponent().getPackageName());
        assertEquals("人参", started.getStringExtra("medicine_name"));
    }

    @Test
    public void unknownNameClosesTheScreen() {
        Intent intent = new Intent(main, ViewFormulaActivity.class).putExtra("formula_name", "无此方");
        // Only create() runs: for a name with no row, the screen finishes during onCreate.
        assertTrue(Robolectric.buildActivity(ViewFormulaActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void unpaidUserGetsALoadedBannerPremiumUserNone() throws Exception {
        for (String name : new String[]{"八珍汤", "四物汤"}) { // SDK first initialised, then already so
            LinearLayout ads = open(name).findViewById(R.id.ll_ads_banner);
            // Exactly one banner view is added on both the first and the second opening.
            assertEquals(1, ads.getChildCount());
            assertEquals(main.getString(R.string.mopub_banner_ad_unit_id), ((MoPubView) ads.getChildAt(0)).adUnitId);
        }
        Screens.premium(main);
        assertEquals(0, ((LinearLayout) open("八珍汤").findViewById(R.id.ll_ads_banner)).getChildCount());
    }

    @Test
    public void notesFavouriteAndPrintRequirePremium() {
        ViewFormulaActivity a = open("八珍汤");
        // Kept so that assertSame proves no notes dialog was opened.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(a).clickMenuItem(R.id.action_notes);
        assertEquals("笔记功能仅限高级版", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        assertEquals("收藏功能仅限高级版", ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(R.id.action_print);
        assertEquals("打印功能仅限高级版", ShadowToast.getTextOfLatestToast());
        // Refused actions write no bookmark row.
        assertNull(bookmark(13));
    }

    @Test
    public void notesAreSavedAndPrefilledNextTime() throws Exception {
        Screens.premium(main);
        saveNotes(open("八珍汤"), "孕妇慎用");
        assertEquals("孕妇慎用", bookmark(13).notes);
        shadowOf(open("八珍汤")).clickMenuItem(R.id.action_notes);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("孕妇慎用", ((EditText) dialog.findViewById(R.id.tv_custom_notes)).getText().toString());
    }

    @Test
    public void favouriteStarTogglesAndIsStored() throws Exception {
        Screens.premium(main);
        ViewFormulaActivity a = open("八珍汤");
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        assertEquals(1, bookmark(13).favorite);
        assertEquals(R.drawable.baseline_star_24, star(a));
        a = open("八珍汤");
        assertEquals(R.drawable.baseline_star_24, star(a));
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        assertEquals(0, bookmark(13).favorite);
        assertEquals(R.drawable.baseline_star_border_24, star(a));
    }

    @Test
    public void bookmarkIsInsertedOnceAndThenUpdated() throws Exception {
        Screens.premium(main);
        ViewFormulaActivity a = open("四物汤");
        // Saving empty notes on a formula without a row creates none.
        saveNotes(a, "");
        assertNull(bookmark(12));
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        saveNotes(a, "补血");
        assertEquals("补血|1", bookmark(12).notes + "|" + bookmark(12).favorite);
        saveNotes(a, "");
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        // Clearing the notes and the star keeps the row as "|0" instead of deleting it.
        assertEquals("|0", bookmark(12).notes + "|" + bookmark(12).favorite);
        // One row after four changes: the first change inserted it, and later ones updated it in
        // place.
        assertEquals(1, FormulaDatabase.getInstance(main).db.rawQuery("SELECT * FROM Bookmarks", null).getCount());
    }

    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static because Robolectric creates the shadow instances. It outlives a test, so the
         * print test clears it first.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            return null;
        }
    }

    /** A WebView that finishes loading the page at once, as the real one does later. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        static String url;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            LoadingWebView.url = url;
            // Fires the page-finished callbacks inside loadUrl, so the print step runs without
            // waiting for a real load.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = {RecordingPrintManager.class, LoadingWebView.class})
    public void printLoadsTheHtmlAndHandsItToThePrintService() throws Exception {
        RecordingPrintManager.job = null;
        Screens.premium(main);
        ViewFormulaActivity a = open("八珍汤");
        shadowOf(a).clickMenuItem(R.id.action_print);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file://" + a.getFilesDir() + "formula_details.html", LoadingWebView.url);
        assertEquals("中医方剂", RecordingPrintManager.job);
    }

    @Test
    public void printedHtmlHasTheTitleAndEachSectionWithTextAndAFailureIsTold() throws Exception {
        Screens.premium(main);
        ViewFormulaActivity a = open("八珍汤");
        saveNotes(a, "孕妇慎用");
        shadowOf(a).clickMenuItem(R.id.action_print);
        File file = new File(a.getFilesDir() + "formula_details.html");
        // The page is read as UTF-8 so the Chinese headings compare as written.
        String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(html, html.contains("<h1>补益剂: 八珍汤</h1>"));
        assertTrue(html, html.matches("(?s).*<h3>组成</h3>\\s*<p>四君子汤（人参、白术、茯苓、炙甘草）合四物汤（.*"
                + "<h3>我的笔记</h3>\\s*<p>孕妇慎用</p>.*"));
        List<String> sections = new ArrayList<>();
        // The reluctant group captures each heading on its own rather than spanning from the first
        // <h3> to the last </h3>.
        for (Matcher m = Pattern.compile("<h3>(.*?)</h3>").matcher(html); m.find(); ) {
            sections.add(m.group(1));
        }
        // Every section with text appears in this fixed order, with the notes last.
        assertEquals("[组成, 用法, 出处, 主治, 功用, 运用, 方解, 我的笔记]", sections.toString());

        // A directory with the file's name makes the next write fail, so the second print reports
        // failure with a toast.
        assertTrue(file.delete() && file.mkdir());
        shadowOf(a).clickMenuItem(R.id.action_print);
        assertEquals("无法打印", ShadowToast.getTextOfLatestToast());
    }
}
