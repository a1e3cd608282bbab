/*
 * Sends each page the WebView finishes loading to the system print service, with the app's name as
 * the print job name.
 */
package app.formula;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fmo.TcmFormulaCh.R;

/**
 * Prints the local page once the WebView has loaded it.
 */
public class LocalFileWebViewClient extends WebViewClient {

    public final Context context;

    public LocalFileWebViewClient(final Context context) {
        this.context = context;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        final PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        final String jobName = context.getString(R.string.app_name);
        // The adapter comes from this WebView, so the job prints the page that just finished
        // loading; attributes built with no settings fix nothing in advance.
        printManager.print(jobName, view.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
    }
}
