/*
 * Reveals the loaded quiz page and calls into its JavaScript once loading ends, also passing the
 * stored answers when the current test type is "0".
 */
package app.quiz.view;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.examsnet.commonlibrary.KConstants;

import app.resources.ViewResourceIds;

public final class AnswerWebViewClient extends WebViewClient {
    public final AppCompatActivity activity;
    public final WebView webView;

    public AnswerWebViewClient(AppCompatActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.findViewById(ViewResourceIds.progressbar).setVisibility(View.GONE);
        this.activity.findViewById(ViewResourceIds.webview).setVisibility(View.VISIBLE);
        // The scripts run on the stored webView field, not on the view argument of this callback.
        this.webView.loadUrl("javascript:glocation()");
        if (KConstants.CURRENT_TEST_TYPE.equals("0")) {
            // The answers object is turned into a string and wrapped in single quotes as the
            // script's only argument.
            this.webView.loadUrl("javascript:correctanswers('" + KConstants.currenTestAnswersObj + "')");
        }
    }
}
