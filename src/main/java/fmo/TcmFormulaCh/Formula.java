/*
 * A formula record: its id, its category id, its name, two flags that mark it as custom or
 * built-in, and eight text sections. It travels between screens as a Parcelable, so the Parcel
 * constructor and writeToParcel must read and write the same fields in the same order.
 * contentEquals compares two records field by field.
 */
package fmo.TcmFormulaCh;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One formula, built-in (from DBHelper) or custom (from FormulaDatabase). Passed between screens
 * as a Parcelable.
 */
public class Formula implements Parcelable {
    public int id;
    public int categoryId;
    public String name;
    /** 1 for a custom formula, 0 for a built-in one. */
    public int isCustom;
    /** 1 for a built-in formula, 0 for a custom one. */
    public int isDefault;
    public String ingredient;
    public String usage;
    public String source;
    public String mainTreatment;
    public String function;
    public String appliedTo;
    public String notes;
    public String digest;

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild a Formula from a parcel
     * and newArray to allocate arrays of them.
     */
    public static final Parcelable.Creator<Formula> CREATOR = new Parcelable.Creator<Formula>() {
        @Override
        public Formula createFromParcel(Parcel in) {
            return new Formula(in);
        }

        @Override
        public Formula[] newArray(int size) {
            return new Formula[size];
        }
    };

    public Formula() {
    }

    /**
     * Reads the fields in exactly writeToParcel's order; a new field must go at the same position
     * in both methods, or every later field shifts.
     */
    protected Formula(Parcel in) {
        id = in.readInt();
        categoryId = in.readInt();
        name = in.readString();
        isCustom = in.readInt();
        isDefault = in.readInt();
        ingredient = in.readString();
        usage = in.readString();
        source = in.readString();
        mainTreatment = in.readString();
        function = in.readString();
        appliedTo = in.readString();
        notes = in.readString();
        digest = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(categoryId);
        out.writeString(name);
        out.writeInt(isCustom);
        out.writeInt(isDefault);
        out.writeString(ingredient);
        out.writeString(usage);
        out.writeString(source);
        out.writeString(mainTreatment);
        out.writeString(function);
        out.writeString(appliedTo);
        out.writeString(notes);
        out.writeString(digest);
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True when every field of other equals this one's.
     */
    public boolean contentEquals(Formula other) {
        // Compares values where equals, which Formula does not override, compares identity; the
        // strings go through Objects.equals, so two nulls match, and a null other gives false.
        return other != null
                && id == other.id
                && categoryId == other.categoryId
                && isCustom == other.isCustom
                && isDefault == other.isDefault
                && Objects.equals(name, other.name)
                && Objects.equals(ingredient, other.ingredient)
                && Objects.equals(usage, other.usage)
                && Objects.equals(source, other.source)
                && Objects.equals(mainTreatment, other.mainTreatment)
                && Objects.equals(function, other.function)
                && Objects.equals(appliedTo, other.appliedTo)
                && Objects.equals(notes, other.notes)
                && Objects.equals(digest, other.digest);
    }
}
