package app.formula;

/**
 * A row of the Bookmarks table: user notes and the favourite flag of one formula.
 */
public class Bookmark {
    public int id;
    public int formulaId;
    public String notes;
    /**
     * An int flag, as stored in the table, like isCustomFormula.
     */
    public int favorite;
    public int isCustomFormula;

    public Bookmark() {
    }

    /**
     * id is left at 0; this constructor does not set it.
     */
    public Bookmark(int formulaId, String notes, int favorite, int isCustomFormula) {
        this.formulaId = formulaId;
        this.notes = notes;
        this.favorite = favorite;
        this.isCustomFormula = isCustomFormula;
    }
}
