/*
 * SQLite helper for the custom formula database. It is a lazily created singleton that opens a
 * writable connection in its constructor and keeps it in db. It creates the Bookmarks and
 * CustomFormulas tables and maps their rows to Bookmark and Formula objects by fixed column
 * positions, so the column order in onCreate, cursorToFormula and findBookmark must stay in step.
 * It also builds WHERE text for section searches and runs lookups by name, ID and category.
 */
package app.formula;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fmo.TcmFormulaCh.DBHelper;
import fmo.TcmFormulaCh.Formula;
import fmo.TcmFormulaCh.FormulaSection;

import java.util.ArrayList;

public class FormulaDatabase extends SQLiteOpenHelper {
    public static FormulaDatabase instance;
    public SQLiteDatabase db;

    public FormulaDatabase(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version would run no migration.
        super(context, "CustomFormula.db", null, 1);
        // Opening here runs onCreate on first use, so both tables exist before any query is made.
        db = this.getWritableDatabase();
    }

    public static FormulaDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FormulaDatabase(context);
        }
        return instance;
    }

    /**
     * Splits input on runs of spaces. Each word becomes a parenthesised OR over the chosen
     * sections' columns, and words are joined with AND or OR. Example: "a b" with and=true and
     * sections at ordinals 0 and 4 gives "(c(Ingredient,a) OR c(Function,a)) AND (c(Ingredient,b)
     * OR c(Function,b))", where c is DBHelper.buildCondition.
     */
    public String buildSearchWhere(final String input, final boolean and, final ArrayList<FormulaSection> sections) {
        // Runs of spaces split the words and trailing spaces are dropped. A leading space yields
        // an empty first word, which still produces its own condition group: " a" gives the words
        // "" and "a".
        final String[] queries = input.split(" +");
        final StringBuilder stringBuilder = new StringBuilder();
        for (final String query : queries) {
            // The joiner goes before every group except the first, so the text never starts or
            // ends with AND or OR.
            if (stringBuilder.length() > 0) {
                if (and) {
                    stringBuilder.append(" AND ");
                } else {
                    stringBuilder.append(" OR ");
                }
            }
            stringBuilder.append("(");
            boolean first = true;
            for (final FormulaSection section : sections) {
                if (!first) {
                    stringBuilder.append(" OR ");
                }
                first = false;
                String column;
                switch (section) {
                    case Ingredient:
                        column = "Ingredient";
                        break;
                    case Usage:
                        column = "Usage";
                        break;
                    case Source:
                        column = "Source";
                        break;
                    case MainTreatment:
                        column = "MainTreatment";
                        break;
                    case Function:
                        column = "Function";
                        break;
                    case AppliedTo:
                        column = "AppliedTo";
                        break;
                    case Notes:
                        column = "Notes";
                        break;
                    case Digest:
                        column = "Digest";
                        break;
                    case UserNotes:
                        // UserNotes maps to NOTES, the Bookmarks column name created in onCreate,
                        // while Notes maps to the CustomFormulas column.
                        column = "NOTES";
                        break;
                    default:
                        continue;
                }
                stringBuilder.append(DBHelper.buildCondition(column, query, true));
            }
            stringBuilder.append(")");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the first custom formula with this name, or null when none has it.
     */
    public Formula findFormulaByName(final String name) {
        final String query = "SELECT * FROM CustomFormulas WHERE " + DBHelper.buildCondition("Formula", name, false);
        final Cursor cursor = db.rawQuery(query, null);
        Formula formula = null;
        if (cursor != null) {
            // Only the first matching row is read, so further formulas with the same name are
            // ignored.
            if (cursor.moveToFirst()) {
                formula = cursorToFormula(cursor);
            }
            cursor.close();
        }
        return formula;
    }

    /**
     * A cursor over the custom formulas whose name contains the query; the caller closes it.
     */
    public Cursor searchCustomFormulas(final String query) {
        // The query is bound as a parameter and wrapped in %, so an empty query matches every row,
        // and % or _ typed by the user still act as LIKE wildcards.
        return db.rawQuery("SELECT * FROM CustomFormulas WHERE Formula LIKE ?", new String[]{"%" + query + "%"});
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // This column order fixes the indexes findBookmark reads: ID 0, FORMULA_ID 1, NOTES 2,
        // FAVORITE 3 and IS_CUSTOM_FORMULA 4.
        final String createBookmark =
                "CREATE TABLE Bookmarks(" +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "FORMULA_ID INTEGER," +
                        "NOTES TEXT," +
                        "FAVORITE INTEGER," +
                        "IS_CUSTOM_FORMULA INTEGER" +
                        ")";
        sqLiteDatabase.execSQL(createBookmark);

        // This column order fixes the indexes cursorToFormula reads, from ID at 0 to Notes at 10.
        final String createCustomFormula =
                "CREATE TABLE CustomFormulas(" +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "CategoryId INTEGER," +
                        "Formula TEXT," +
                        "Source TEXT," +
                        "Ingredient TEXT," +
                        "Function TEXT," +
                        "MainTreatment TEXT," +
                        "AppliedTo TEXT," +
                        "Usage TEXT," +
                        "Digest TEXT," +
                        "Notes TEXT" +
                        ")";
        sqLiteDatabase.execSQL(createCustomFormula);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }

    /**
     * Returns the first bookmark matching both the formula ID and the custom flag, or null. The
     * pair is the lookup key, so the same ID with a different flag is a different bookmark.
     */
    public Bookmark findBookmark(final int formulaId, final int isCustomFormula) {
        final String query = "SELECT  * FROM Bookmarks " +
                "WHERE FORMULA_ID = " + formulaId + " AND " +
                "IS_CUSTOM_FORMULA = " + isCustomFormula;
        final Cursor cursor = db.rawQuery(query, null);
        Bookmark bookmark = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bookmark = new Bookmark();
                bookmark.id = cursor.getInt(0);
                bookmark.formulaId = cursor.getInt(1);
                bookmark.notes = cursor.getString(2);
                bookmark.favorite = cursor.getInt(3);
                bookmark.isCustomFormula = cursor.getInt(4);
            }
            cursor.close();
        }
        return bookmark;
    }

    /**
     * Looks up one custom formula by primary key and returns null when no row has that ID.
     */
    public Formula getCustomFormula(final int id) {
        final String query = "SELECT * FROM CustomFormulas WHERE ID = " + id;
        final Cursor cursor = db.rawQuery(query, null);
        Formula formula = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                formula = cursorToFormula(cursor);
            }
            cursor.close();
        }
        return formula;
    }

    /**
     * Appends without clearing. FormulaListAdapter fills the list from DBHelper first, and the
     * custom names land after those entries.
     */
    public void loadFormulaNames(final int categoryId, final ArrayList<String> formulaList) {
        final String query = "SELECT Formula FROM CustomFormulas WHERE CategoryId = " + categoryId;
        final Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    formulaList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Rewrites every column except ID in the row with bookmark.id. If that ID is absent, no row
     * changes.
     */
    public void updateBookmark(final Bookmark bookmark) {
        final ContentValues contentValues = bookmarkValues(bookmark);
        db.update("Bookmarks", contentValues, "ID = " + bookmark.id, null);
    }

    /**
     * ID is left out, so an update built from these values never changes a row's key.
     */
    public final ContentValues bookmarkValues(final Bookmark bookmark) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("FORMULA_ID", bookmark.formulaId);
        contentValues.put("NOTES", bookmark.notes);
        contentValues.put("FAVORITE", bookmark.favorite);
        contentValues.put("IS_CUSTOM_FORMULA", bookmark.isCustomFormula);
        return contentValues;
    }

    /**
     * Keys match the CustomFormulas column names in onCreate; ID is left out here too.
     */
    public final ContentValues formulaValues(final Formula formula) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("CategoryId", formula.categoryId);
        contentValues.put("Formula", formula.name);
        contentValues.put("Source", formula.source);
        contentValues.put("Ingredient", formula.ingredient);
        contentValues.put("Function", formula.function);
        contentValues.put("MainTreatment", formula.mainTreatment);
        contentValues.put("AppliedTo", formula.appliedTo);
        contentValues.put("Usage", formula.usage);
        contentValues.put("Digest", formula.digest);
        contentValues.put("Notes", formula.notes);
        return contentValues;
    }

    /**
     * The cursor must be positioned on a row from SELECT * on CustomFormulas, since columns are
     * read by index. The result is always marked custom, with isCustom 1 and isDefault 0.
     */
    public static Formula cursorToFormula(final Cursor cursor) {
        final Formula formula = new Formula();
        formula.id = cursor.getInt(0);
        formula.categoryId = cursor.getInt(1);
        formula.name = cursor.getString(2);
        formula.source = cursor.getString(3);
        formula.ingredient = cursor.getString(4);
        formula.function = cursor.getString(5);
        formula.mainTreatment = cursor.getString(6);
        formula.appliedTo = cursor.getString(7);
        formula.usage = cursor.getString(8);
        formula.digest = cursor.getString(9);
        formula.notes = cursor.getString(10);
        formula.isDefault = 0;
        formula.isCustom = 1;
        return formula;
    }
}
