/*
 * Nine constants naming formula sections, with user notes last; their declaration order fixes
 * their ordinal values.
 */
package fmo.TcmFormulaCh;

public enum FormulaSection {
    Ingredient, Usage, Source, MainTreatment, Function, AppliedTo,
    Notes, Digest, UserNotes
}
