package fmo.TcmFormulaCh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import app.formula.DatabaseLocator;
import app.formula.FormulaDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Backup and restore of CustomFormula.db through a documents provider's folder. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void reset() {
        Screens.reset();
    }

    @Test
    public void setBackupFolderOpensThePickerAndKeepsTheFolder() throws Exception {
        MainActivity activity = Screens.startMain();
        for (int item : new int[] {R.id.action_set_backup_folder, R.id.action_backup_custom_data, R.id.action_restore_custom_data}) {
            shadowOf(activity).clickMenuItem(item);
        }
        assertEquals(3, ShadowToast.shownToastCount());
        Screens.assertToast(activity, R.string.text_premium_required);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Screens.premium(activity);
        Uri tree = FolderDocumentsProvider.treeOf(folder.getRoot());
        shadowOf(activity).clickMenuItem(R.id.action_set_backup_folder);
        pickFolder(activity, tree);
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        shadowOf(activity).clickMenuItem(R.id.action_set_backup_folder);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(tree, picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
    }

    @Test
    public void backupAsksForAFolderThenCopiesTheDatabaseIntoIt() throws Exception {
        MainActivity activity = premiumMain();
        Uri tree = FolderDocumentsProvider.treeOf(folder.getRoot());
        shadowOf(activity).clickMenuItem(R.id.action_backup_custom_data);
        pressContinue();
        pressContinue();
        pickFolder(activity, tree);
        Screens.assertToast(activity, R.string.text_backup_data_success);
        File backup = new File(folder.getRoot(), "CustomFormula.db");
        assertArrayEquals(Files.readAllBytes(localDatabase(activity).toPath()), Files.readAllBytes(backup.toPath()));

        // The folder is kept: the next backup goes to it and finds the file there.
        Screens.addCustom("备份方", 3, null);
        shadowOf(activity).clickMenuItem(R.id.action_backup_custom_data);
        pressContinue();
        Screens.assertToast(activity, R.string.text_backup_data_success);
        assertArrayEquals(Files.readAllBytes(localDatabase(activity).toPath()), Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void restoreAsksForAFolderThenReplacesTheDatabaseAndReloadsTheList() throws Exception {
        MainActivity activity = premiumMain();
        Uri tree = FolderDocumentsProvider.treeOf(folder.getRoot());
        FormulaDatabase database = FormulaDatabase.getInstance(activity);
        Screens.addCustom("备份方", 3, null);
        Files.copy(localDatabase(activity).toPath(), new File(folder.getRoot(), "CustomFormula.db").toPath());
        database.db.delete("CustomFormulas", null, null);

        shadowOf(activity).clickMenuItem(R.id.action_restore_custom_data);
        pressContinue();
        pressContinue();
        pickFolder(activity, tree);
        Screens.assertToast(activity, R.string.text_restore_data_success);
        assertTrue(activity.formulasByCategory.get("和解剂").contains("备份方"));
    }

    @Test
    public void restoreBringsBackAFormulaRemovedAfterTheBackup() throws Exception {
        MainActivity activity = premiumMain();
        Uri tree = FolderDocumentsProvider.treeOf(folder.getRoot());
        shadowOf(activity).clickMenuItem(R.id.action_set_backup_folder);
        pickFolder(activity, tree);
        Screens.addCustom("备份方", 3, null);
        shadowOf(activity).clickMenuItem(R.id.action_backup_custom_data);
        pressContinue();

        FormulaDatabase database = FormulaDatabase.getInstance(activity);
        database.db.delete("CustomFormulas", null, null);
        Screens.addCustom("新加方", 3, null);
        shadowOf(activity).clickMenuItem(R.id.action_restore_custom_data);
        pressContinue();
        Screens.assertToast(activity, R.string.text_restore_data_success);
        assertTrue(activity.formulasByCategory.get("和解剂").contains("备份方"));
        assertFalse(activity.formulasByCategory.get("和解剂").contains("新加方"));
    }

    @Test
    public void failuresShowDatabaseLocatorsMessages() throws Exception {
        MainActivity activity = premiumMain();
        DatabaseLocator locator = DatabaseLocator.getInstance(activity);
        String copyFailed = activity.getString(R.string.text_copy_file_failed);
        String noFile = activity.getString(R.string.text_create_backup_file_failed);
        assertEquals(copyFailed, locator.getErrorMessage(activity, 3));
        assertEquals(noFile, locator.getErrorMessage(activity, 4));
        assertEquals(copyFailed, locator.getErrorMessage(activity, 7));
        assertEquals("", locator.getErrorMessage(activity, 1));

        Uri tree = FolderDocumentsProvider.treeOf(folder.getRoot());
        MainActivity.restoreDatabase(activity, tree);
        Screens.assertToast(activity, R.string.text_no_data_to_restore);
        // A backup file that cannot be read leaves the local formulas in place.
        Screens.addCustom("本地方", 3, null);
        byte[] local = Files.readAllBytes(localDatabase(activity).toPath());
        Files.createSymbolicLink(new File(folder.getRoot(), "CustomFormula.db").toPath(), new File(folder.getRoot(), "gone").toPath());
        MainActivity.restoreDatabase(activity, tree);
        assertEquals(activity.getString(R.string.text_restore_data_failed) + ":\n" + copyFailed, ShadowToast.getTextOfLatestToast());
        assertArrayEquals(local, Files.readAllBytes(localDatabase(activity).toPath()));
        // The folder is gone: the backup file can be neither found nor created.
        folder.delete();
        MainActivity.backupDatabase(activity, tree);
        assertEquals(activity.getString(R.string.text_backup_data_failed) + ":\n" + noFile, ShadowToast.getTextOfLatestToast());
    }

    private static MainActivity premiumMain() throws Exception {
        return Screens.premium(Screens.startMain());
    }

    private static void pressContinue() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickFolder(MainActivity activity, Uri tree) {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
    }

    private static File localDatabase(MainActivity activity) {
        return activity.getDatabasePath("CustomFormula.db");
    }
}
