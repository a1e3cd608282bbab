package fmo.TcmFormulaCh;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A linked name in a formula's ingredient text. A {{herb}} opens the herb in the companion herb
 * app when that app supports links; a <<formula>> opens the formula in this app.
 */
public class FormulaLinkSpan extends ClickableSpan {

    public static final String HERB_APP_PACKAGE = "fmo.tcmmedicinech";

    public final ViewFormulaActivity activity;
    public final ViewFormulaActivity.Token token;
    public final boolean supportLinks;

    public FormulaLinkSpan(ViewFormulaActivity activity, ViewFormulaActivity.Token token, boolean supportLinks) {
        this.activity = activity;
        this.token = token;
        this.supportLinks = supportLinks;
    }

    @Override
    public void onClick(View widget) {
        if (token.braced) {
            if (!supportLinks) {
                return;
            }
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(HERB_APP_PACKAGE);
            if (intent != null) {
                intent.putExtra("medicine_name", token.text);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, ViewFormulaActivity.class);
            intent.putExtra("formula_name", token.text);
            activity.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(activity.getResources().getColor(R.color.colorSpannedString, activity.getTheme()));
        ds.setUnderlineText(true);
    }
}
