package fmo.TcmFormulaCh;

import android.content.Context;
import android.database.Cursor;

import app.formula.DatabaseLocator;
import app.formula.FormulaDatabase;
import net.sqlcipher.database.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The built-in formulas, in Formulas.db under DatabaseLocator's path. When the file does not exist
 * it is created from res/raw/formulas.sql. Categories.Type: 0 a plain category, 1 a category with
 * items (one row per item in Subcategory, shown as a nested list), 2 a special category, whose
 * list is every built-in formula whose Source contains its Subcategory text.
 */
public class DBHelper {
    private static final String DATABASE_NAME = "Formulas.db";
    /**
     * Created lazily by getInstance, which takes no lock.
     */
    public static DBHelper instance;
    public SQLiteDatabase database;

    public DBHelper(Context context) {
        // The path is concatenated directly, so databasePath must end with a separator.
        File file = new File(DatabaseLocator.getInstance(context).databasePath + DATABASE_NAME);
        // Checked before opening, since openOrCreateDatabase creates the file and a later check
        // would always be true.
        boolean exists = file.exists();
        if (!exists) {
            // The parent folder must exist before the database file can be created in it.
            file.getParentFile().mkdirs();
        }
        database = SQLiteDatabase.openOrCreateDatabase(file.getPath(), "", null);
        if (!exists) {
            // Runs only for a new file; an existing file is never seeded again.
            runScript(context.getResources().openRawResource(R.raw.formulas));
        }
    }

    /**
     * Lazily created; the context from the first call opens the database.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    /**
     * Runs the script one line at a time: each line is one statement, blank lines and lines
     * starting with "--" are skipped.
     */
    private void runScript(InputStream in) {
        // The script is read as UTF-8 whatever the platform default, so Chinese text reads
        // correctly.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("--")) {
                    // A statement that spans lines would be sent in pieces, so the script must
                    // keep one statement per line.
                    database.execSQL(line);
                }
            }
        } catch (IOException e) {
            // Unchecked, so the constructor and getInstance pass it on to the caller.
            throw new IllegalStateException("cannot read formulas.sql", e);
        }
    }

    /**
     * A condition for SQL built by concatenation: "column LIKE '%value%'" or "column = 'value'",
     * with single quotes in value doubled.
     */
    public static String buildCondition(String column, String value, boolean like) {
        // For example it's becomes it''s.
        String quoted = value.replace("'", "''");
        if (like) {
            // % and _ in value still act as LIKE wildcards.
            return column + " LIKE '%" + quoted + "%'";
        }
        return column + " = '" + quoted + "'";
    }

    /**
     * Closes the cursor, so each caller passes a fresh one and does not use it afterwards.
     */
    private void addStrings(Cursor cursor, ArrayList<String> list) {
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
    }

    /**
     * Appends every category name once, in the order of their first rows.
     */
    public void loadCategories(ArrayList<String> categories) {
        // For rows 1 A, 2 B, 3 A the result is A, B: one name per category, ordered by its first
        // row.
        addStrings(database.rawQuery("SELECT Category FROM Categories GROUP BY Category ORDER BY MIN(ID)", null), categories);
    }

    private boolean hasType(String category, int type) {
        Cursor cursor = database.rawQuery("SELECT 1 FROM Categories WHERE Category = ? AND Type = ?",
                new String[]{category, String.valueOf(type)});
        // A category counts as a type if any of its rows has that type.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public boolean isCustomCategory(String category) {
        return hasType(category, 1);
    }

    public boolean isSpecialCategory(String category) {
        return hasType(category, 2);
    }

    /**
     * Appends the names of the built-in formulas a special category gathers.
     */
    public void loadSpecialFormulas(String category, ArrayList<String> formulas) {
        // instr is a substring test; rows with a NULL Subcategory match nothing. A formula matched
        // by two rows of the category appears twice.
        addStrings(database.rawQuery("SELECT f.Formula FROM Formulas f, Categories c WHERE c.Category = ? AND c.Type = 2"
                + " AND instr(f.Source, c.Subcategory) > 0 ORDER BY f.ID", new String[]{category}), formulas);
    }

    /**
     * Replaces the list's contents with the items of a category.
     */
    public void loadItems(String category, ArrayList<String> items) {
        items.clear();
        // The category's own row has no subcategory and is skipped, so only items remain.
        addStrings(database.rawQuery("SELECT Subcategory FROM Categories WHERE Category = ? AND Subcategory IS NOT NULL ORDER BY ID",
                new String[]{category}), items);
    }

    /**
     * Appends the built-in formula names under (category, subcategory). For a category with items
     * and no subcategory, appends its items instead.
     */
    public void loadFormulas(String category, String subcategory, ArrayList<String> list) {
        // A category with items has no formulas of its own; its items take their place as the
        // nested list headings.
        if (subcategory == null && isCustomCategory(category)) {
            ArrayList<String> items = new ArrayList<>();
            loadItems(category, items);
            list.addAll(items);
            return;
        }
        // When no category row matches, the ID is -1, which matches no formula, so nothing is
        // appended.
        addStrings(database.rawQuery("SELECT Formula FROM Formulas WHERE CategoryId = ? ORDER BY ID",
                new String[]{String.valueOf(getCategoryId(category, subcategory))}), list);
    }

    /**
     * The ID of the category row, or -1 when there is none (a category with items has no row
     * without a subcategory).
     */
    public int getCategoryId(String category, String subcategory) {
        Cursor cursor;
        if (subcategory == null) {
            // Subcategory = ? never matches NULL, so this case needs IS NULL.
            cursor = database.rawQuery("SELECT ID FROM Categories WHERE Category = ? AND Subcategory IS NULL",
                    new String[]{category});
        } else {
            cursor = database.rawQuery("SELECT ID FROM Categories WHERE Category = ? AND Subcategory = ?",
                    new String[]{category, subcategory});
        }
        // When several rows match, the first one wins.
        int id = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return id;
    }

    private String getCategoryColumn(String column, int categoryId) {
        // The column name is concatenated into the SQL; only the fixed names below are passed in.
        Cursor cursor = database.rawQuery("SELECT " + column + " FROM Categories WHERE ID = ?",
                new String[]{String.valueOf(categoryId)});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    public String getCategoryName(int categoryId) {
        return getCategoryColumn("Category", categoryId);
    }

    /**
     * Null when the category has no subcategory.
     */
    public String getSubcategoryName(int categoryId) {
        return getCategoryColumn("Subcategory", categoryId);
    }

    private Formula queryFormula(String where, String arg) {
        // where is concatenated into the SQL; only the two fixed conditions below are passed in.
        Cursor cursor = database.rawQuery("SELECT * FROM Formulas WHERE " + where, new String[]{arg});
        Formula formula = cursor.moveToFirst() ? getFormulaByCursor(cursor) : null;
        cursor.close();
        return formula;
    }

    /**
     * Null when no built-in formula has this name.
     */
    public Formula getFormulaByName(String name) {
        return queryFormula("Formula = ?", name);
    }

    public Formula getFormulaById(int id) {
        return queryFormula("ID = ?", String.valueOf(id));
    }

    /**
     * Reads a SELECT * row of Formulas (the column order of CustomFormulas) as a built-in formula.
     */
    public Formula getFormulaByCursor(Cursor cursor) {
        Formula formula = FormulaDatabase.cursorToFormula(cursor);
        // Set after the shared reader, which builds the formula from the CustomFormulas column
        // order.
        formula.isCustom = 0;
        formula.isDefault = 1;
        return formula;
    }

    /**
     * Appends the built-in formulas whose name contains query; true when any matched.
     */
    public boolean searchFormulas(String query, ArrayList<Formula> list) {
        // instr is a case-sensitive plain substring test, so % and _ in query match only
        // themselves, unlike LIKE.
        Cursor cursor = database.rawQuery("SELECT * FROM Formulas WHERE instr(Formula, ?) > 0 ORDER BY ID",
                new String[]{query});
        // The list may already hold entries; found reports only this call's matches.
        boolean found = false;
        while (cursor.moveToNext()) {
            list.add(getFormulaByCursor(cursor));
            found = true;
        }
        cursor.close();
        return found;
    }
}
