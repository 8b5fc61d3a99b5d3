/*
 * Lets several WebViewClient instances share one WebView by forwarding each callback to the
 * registered clients. Clients are walked from the last added to the first, all under a lock on the
 * list, so an addClient or clearClients from another thread waits until the dispatch ends. Void
 * callbacks reach every client. The intercept and override methods stop at the first client that
 * answers with a response or true, so clients added later take precedence. onUnhandledKeyEvent is
 * not forwarded and only runs the base behaviour.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/** merge webviewclient */
public class MultiWebViewClient extends WebViewClient {
    /**
     * Every method of this class that reads or changes the list synchronizes on it. Registration
     * order matters because dispatch runs backwards, so the last client added is asked first.
     */
    public final List<WebViewClient> clients = new ArrayList<>();

    public void clearClients() {
        synchronized (clients) {
            clients.clear();
        }
    }

    public void addClient(WebViewClient client) {
        synchronized (clients) {
            // Duplicates, judged by equals, are ignored, so one client is not called twice for the
            // same event.
            if (!clients.contains(client))
                clients.add(client);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Each client gets its own Message.obtain copy of resend, while dontResend is shared as
        // is. An exception from any client or copy is logged and ends the loop, so the clients not
        // yet reached are skipped.
        try {
            synchronized (clients) {
                for (int i = clients.size() - 1; i >= 0; i--)
                    clients.get(i).onFormResubmission(view, dontResend, Message.obtain(resend));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onPageStarted(view, url, favicon);
        }
    }

    /**
     * The same request object is handed to every client in turn.
     */
    @TargetApi(23)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onReceivedClientCertRequest(view, request);
        }
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onReceivedError(view, request, error);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @TargetApi(23)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The same handler object goes to every client, so each one may act on it in turn.
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--)
                clients.get(i).onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // As in onFormResubmission, continueMsg is copied for each client while cancelMsg is
        // shared, and a failure is logged and ends the loop.
        try {
            synchronized (clients) {
                for (int i = clients.size() - 1; i >= 0; i--)
                    clients.get(i).onTooManyRedirects(view, cancelMsg, Message.obtain(continueMsg));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        // Not forwarded to the clients; only the base WebViewClient behaviour runs.
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The first non-null response wins and the remaining clients are not asked. For example,
        // with clients [A, B] both returning responses, B's is used and A is never called. With no
        // answer, the base class decides.
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                WebResourceResponse response = clients.get(i).shouldInterceptRequest(view, request);
                if (response != null)
                    return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Same first-non-null rule as the request-based overload, keyed by the URL string.
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                WebResourceResponse response = clients.get(i).shouldInterceptRequest(view, url);
                if (response != null)
                    return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Returns true as soon as one client claims the key event. It returns false only if all
        // clients decline or the list is empty.
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                if (clients.get(i).shouldOverrideKeyEvent(view, event))
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns true at the first client that claims the URL. An empty list or all refusals give
        // false.
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                if (clients.get(i).shouldOverrideUrlLoading(view, url))
                    return true;
            }
        }
        return false;
    }
}
