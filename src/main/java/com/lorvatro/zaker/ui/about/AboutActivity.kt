/*
 * Shows either the about text or the terms text in a WebView, chosen by the "operation_type"
 * extra. onCreate passes that extra to the presenter before requesting content. The presenter then
 * drives the progress bar, title and visible views through the AboutView methods and finally calls
 * updateUI with an HTML fragment.
 */
package com.lorvatro.zaker.ui.about

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity<AboutPresenter>(), AboutView {

    override fun instantiatePresenter(): AboutPresenter {
        return AboutPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter's pending request so its callbacks do not reach a destroyed
        // activity.
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val bundle = intent?.extras
        // Must run before getTermsService, because the presenter stores the type here and reads it
        // when the response arrives.
        presenter.initializeToolBar(bundle?.getString("operation_type"))
        presenter.getTermsService()
        backBtn.setOnClickListener { finish() }
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun setToolBarTitle(title: String) {
        titleTV.text = title
        versionTV.text = "اصدار 1.1.7"
    }

    override fun hideViews() {
        // In terms mode only the title and the web content stay visible.
        img.visibility = View.GONE
        versionTV.visibility = View.GONE
    }

    override fun updateUI(response: String) {
        // Wraps the server's HTML fragment in a full page that declares the Cairo font from the
        // app assets and justifies the text.
        var text = "<html><head>" +
                    "<style type=\"text/css\">" +
                    "@font-face {font-family: Cairo-Regular;src: url(\"file:///android_asset/fonts/Cairo-Regular.ttf\")}" +
                    "body {font-family: Cairo-Regular;font-size: 14;text-align: justify;}" +
                    "</style></head>" +
                    "<body>" +
                    response +
                    "</body></html>"

        webView.webViewClient = MyWebViewClient()
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null)
    }

    private inner class MyWebViewClient : WebViewClient() {

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
            // Copies the WebView's load progress, from 0 to 100, onto the progress bar each time a
            // resource loads.
            progressBar.progress = view.progress
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true keeps the WebView from navigating anywhere when a link in the content
            // is tapped.
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar.invalidate()
        }
    }
}
