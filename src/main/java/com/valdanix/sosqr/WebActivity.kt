/*
 * Shows web content in a WebView, and an integer "target" extra chooses what: the about, privacy
 * or store page, the privacy page with a consent panel, or a preview of the current profile built
 * on the device. onCreate reads the target and installs a WebViewClient that hands followed links
 * to other apps and reveals the consent controls once a page finishes. It then loads the matching
 * page. For the preview, PreviewLoader runs buildPage off the main thread. buildPage fills
 * bracketed markers in an HTML asset with profile values passed through htmlText, and the result
 * is loaded with the asset folder as base URL. The same target value later decides the options
 * menu and what a back press does.
 */
package com.valdanix.sosqr

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.Profile
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Locale

/**
 * One activity serves several pages, so the target field chosen in onCreate is read again after
 * onCreate by the WebViewClient, the options menu and the back callback.
 */
class WebActivity : BaseActivity() {

    lateinit var api: Api
    var webView: WebView? = null
    /**
     * Profile snapshot taken once in onCreate. PreviewLoader and buildPage read this field, so a
     * null here makes the preview load nothing.
     */
    var profile: Profile? = null
    /**
     * Holds one of the R.id values passed in the "target" extra. DEFAULT_TARGET only lasts until
     * onCreate replaces it, and R.id.about is used when the extra is absent.
     */
    private var target: Int = DEFAULT_TARGET

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = (application as TheApplication).api
        profile = api.currentProfile

        setContentView(R.layout.web_view)

        // ll is the same consent_request view that is looked up again by id in the consent branch
        // and in onPageFinished.
        val ll = findViewById<LinearLayout>(R.id.consent_request)
        webView = findViewById(R.id.about_text)
        // If the layout has no about_text view, no page is loaded and only the back callback is
        // registered.
        if (webView != null) {
            webView!!.settings.setSupportZoom(true)
            webView!!.settings.javaScriptCanOpenWindowsAutomatically = true
            target = intent.getIntExtra("target", R.id.about)
            // The client is attached before any loadUrl call so that its callbacks already apply
            // to the first page load.
            webView!!.webViewClient = object : WebViewClient() {
                // Each of the three error callbacks only dismisses the progress indicator. That
                // indicator is shown only by the consent target, so a failed load does not leave
                // it on screen.
                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    dismissProgress()
                }

                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    dismissProgress()
                }

                override fun onReceivedHttpError(
                    view: WebView,
                    request: WebResourceRequest,
                    errorResponse: WebResourceResponse
                ) {
                    dismissProgress()
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                }

                // Only the consent target reacts here. The panel hidden in onCreate is shown and
                // give_consent becomes clickable again once the privacy page has rendered, so
                // consent cannot be given before the policy text is on screen.
                override fun onPageFinished(view: WebView, url: String) {
                    if (target == R.id.consent_request) {
                        dismissProgress()
                        findViewById<View>(R.id.consent_request).visibility = View.VISIBLE
                        findViewById<View>(R.id.give_consent).isClickable = true
                    }
                }

                // A navigation the page itself starts, such as tapping a link, leaves the WebView.
                // The URL goes to an ACTION_VIEW intent for another app, and returning true stops
                // the WebView from loading it. The loadUrl and loadDataWithBaseURL calls in this
                // class do not pass through here.
                override fun shouldOverrideUrlLoading(webview: WebView, url: String): Boolean {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
            }
            // A target value that matches no branch loads nothing, and the WebView stays empty.
            when (target) {
                R.id.about -> {
                    webView!!.loadUrl( resources.getString( R.string.about_url ) )
                    // The about title comes from about_sosqr. Home-as-up adds an up arrow whose
                    // android.R.id.home click onOptionsItemSelected routes into the back handling.
                    val append = resources.getString( R.string.about_sosqr )
                    val toolbar = findViewById<Toolbar?>( R.id.toolbar )
                    if ( append != null ) {
                        setSupportActionBar( toolbar )
                        if ( supportActionBar != null ) {
                            supportActionBar!!.title = append
                            supportActionBar!!.subtitle = "V 2.0.1.33"
                            supportActionBar!!.setDisplayHomeAsUpEnabled( true )
                            supportActionBar!!.setDisplayShowHomeEnabled( true )
                        }
                    }
                }

                R.id.privacy -> {
                    webView!!.loadUrl( resources.getString( R.string.privacy_url ) )
                    setToolbarTitle( resources.getString( R.string.privacy_policy ) )
                }


                // The consent panel is hidden and give_consent disabled first, and onPageFinished
                // undoes both after the privacy page loads. The cancellable progress covers the
                // wait, and any error callback removes it.
                R.id.consent_request -> {
                    ll.visibility = View.VISIBLE
                    findViewById<View>(R.id.consent_request).visibility = View.GONE
                    findViewById<View>(R.id.give_consent).isClickable = false
                    showProgressCancellable(R.string.loading_privacy_policy)
                    webView!!.loadUrl( resources.getString( R.string.privacy_url ) )
                    setToolbarTitle( resources.getString( R.string.privacy_policy ) )
                }


                R.id.from_manage, R.id.preview -> {
                    webView!!.settings.setSupportZoom(true)
                    webView!!.settings.javaScriptEnabled = true
                    webView!!.settings.javaScriptCanOpenWindowsAutomatically = true
                    webView!!.settings.allowFileAccess = true
                    webView!!.settings.databaseEnabled = true
                    webView!!.settings.domStorageEnabled = true
                    webView!!.settings.allowFileAccessFromFileURLs = true
                    webView!!.settings.allowUniversalAccessFromFileURLs = true
                    // PreviewLoader builds the HTML in the background and loads it in
                    // onPostExecute, so the WebView stays blank until then.
                    PreviewLoader().execute()
                }


                R.id.store -> {
                    // The store target needs a "url" extra. Without it, the !! on the next line
                    // throws and onCreate fails.
                    val link = intent.getStringExtra("url")
                    webView!!.loadUrl( link!! )
                    setToolbarTitle( "ICE Store" )
                }
            }
            // The give_consent listener is attached for every target, although the button is only
            // revealed in the consent flow.
            findViewById<View>(R.id.give_consent).setOnClickListener( ActionClickListener( this, 7 ) )
            // A transparent background lets the layout behind the WebView show through around and
            // under the page.
            webView!!.setBackgroundColor( Color.TRANSPARENT )
        }
        // Registering with this activity as lifecycle owner ties the callback to its lifecycle. It
        // is registered even when webView is null.
        onBackPressedDispatcher.addCallback( this, backPressCallback )
    }

    /**
     * This property is initialised when the activity is constructed, before onCreate runs, so it
     * already exists when onCreate registers it. Because it is enabled from the start, it takes
     * every back press, including those routed from the toolbar up arrow.
     */
    private val backPressCallback: OnBackPressedCallback =
        object : OnBackPressedCallback( true ) {
            override fun handleOnBackPressed() {
                // Leaving a preview returns to ManageProfile. FLAG_ACTIVITY_CLEAR_TOP brings an
                // existing ManageProfile in the task forward and closes the activities above it,
                // instead of stacking a new copy.
                if ( target == R.id.preview ) {
                    val rv = Intent( this@WebActivity, ManageProfile::class.java )
                    rv.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP )
                    startActivity( rv )
                }
                // Every target ends by finishing this activity. For the preview, the ManageProfile
                // start has already been issued.
                finish()
            }
        }


    /**
     * Only the about page inflates the notices menu. Returning true lets the menu be shown for
     * every target, even when nothing was inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (target == R.id.about) {
            menuInflater.inflate(R.menu.notices, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // open_source_notice opens the licence list screen from the Play services oss-licenses
            // library.
            item.itemId == R.id.open_source_notice -> {
                val intent = Intent( this, OssLicensesMenuActivity::class.java )
                startActivity( intent )
            }

            // The up arrow goes through onBackPressed, which the dispatcher hands to
            // backPressCallback, so it behaves like the system back button. Every item then falls
            // through to the super result.
            item.itemId == android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected( item )
    }

    /**
     * This is an inner class so that it can read the profile and webView of the enclosing
     * activity. execute() is called with no arguments, so params is always empty.
     */
    @SuppressLint("StaticFieldLeak")
    inner class PreviewLoader : AsyncTask<String?, Void?, Any?>() {
        /**
         * The profile check runs before buildPage because buildPage dereferences profile with !!.
         * Any exception from buildPage, such as a missing marker or an unreadable template, is
         * caught and yields null, which leaves the preview blank.
         */
        override fun doInBackground(vararg params: String?): Any? {
            try {
                if (profile == null) {
                    return null
                }
                return buildPage( this@WebActivity )
            } catch (e: Exception) {
            }
            return null
        }

        override fun onPostExecute(result: Any?) {
            try {
                if ( result != null ) {
                    if ( webView != null ) {
                        webView!!.loadDataWithBaseURL(
                            "file:///android_asset/", result as String, "text/html", "utf-8",
                            null
                        )
                        setToolbarTitleRes( R.string.preview )
                    }
                }
            } catch (e: Exception) {
            }
        }
    }



    companion object {

        private const val DEFAULT_TARGET = 0

        /**
         * TextUtils.htmlEncode escapes markup characters, so "Tom & Jerry" becomes "Tom &amp;
         * Jerry". Because the parameter is Any?, a null value turns into the text "null" and
         * appears on the page as that word.
         */
        private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())

        /**
         * Loads the template, then fills the markers one after another, reusing sb and clearing it
         * before each section. Each replace spans exactly the marker's length, for example 6 for
         * [NAME]. A marker that indexOf cannot find gives -1, replace then throws, and the whole
         * preview is abandoned. List sections fall back to a single "<br />" when the list is null
         * or empty.
         */
        private fun buildPage(activity: WebActivity): String {
            var builder: StringBuilder
            var inputStream: InputStream? = null
            try {
                // The locale template is tried first, so language "fr" opens "v_ice-fr.html".
                // AssetManager.open throws when that file is absent, and the catch then falls back
                // to "v_ice.html".
                inputStream = activity.resources.assets.open( "v_ice-" + Locale.getDefault().language + ".html" )
                if ( inputStream == null ) {
                    inputStream = activity.resources.assets.open( "v_ice.html" )
                }
            } catch (e: IOException) {
                try {
                    inputStream = activity.resources.assets.open( "v_ice.html" )
                } catch (ex: Exception) {
                    // inputStream stays null and the read below fails
                }
            }
            var buffer: ByteArray? = null
            try {
                // Reads the asset into a buffer sized by available(). A null stream fails the !!
                // with a NullPointerException, which this IOException catch does not take, so it
                // propagates up to doInBackground.
                buffer = ByteArray( inputStream!!.available() )
                inputStream.read( buffer )
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                val contents = String( buffer!!, Charset.forName( "UTF-8" ) )
                builder = StringBuilder( contents )
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                builder = StringBuilder()
            }
            // [NAME] becomes the display name. firstName "Ann" and lastName "Lee" give "Ann Lee",
            // a last name alone is used as is, and with neither set profileName is used. When
            // details is null, this marker is left unchanged.
            var x = builder.indexOf( "[NAME]" )
            val sb = StringBuilder()
            val profile = activity.profile
            // The !! relies on PreviewLoader having checked profile for null before calling
            // buildPage.
            val details = profile!!.details
            if ( details != null ) {
                if ( !TextUtils.isEmpty( details.firstName ) ) {
                    sb.append( htmlText( details.firstName ) )
                    if ( !TextUtils.isEmpty( details.lastName ) ) {
                        sb.append( " " )
                        sb.append( htmlText( details.lastName ) )
                    }
                    builder.replace( x, x + 6, sb.toString() )
                } else if ( !TextUtils.isEmpty( details.lastName ) ) {
                    sb.append( htmlText( details.lastName ) )
                    builder.replace( x, x + 6, sb.toString() )
                } else {
                    sb.append( htmlText( profile.profileName ) )
                    builder.replace( x, x + 6, sb.toString() )
                }
                sb.setLength( 0 )
            }
            if ( details != null ) {
                // [PERSONAL_DETAILS] spans 18 characters and becomes an address card. City
                // "Austin", state "TX" and zip "78701" give "Austin, TX 78701<br />". If no field
                // was set, a single "<br />" replaces the marker.
                x = builder.indexOf( "[PERSONAL_DETAILS]" )
                if ( !TextUtils.isEmpty( details.firstName ) ) {
                    sb.append( htmlText( details.firstName ) )
                    sb.append( "&nbsp" )
                }
                if ( !TextUtils.isEmpty( details.lastName ) ) {
                    sb.append( htmlText( details.lastName ) )
                    sb.append( "<br />" )
                }
                if ( !TextUtils.isEmpty( details.streetAddress ) ) {
                    sb.append( htmlText( details.streetAddress ) )
                    sb.append( "<br />" )
                }
                if ( !TextUtils.isEmpty( details.city ) ) {
                    if ( !TextUtils.isEmpty( details.state ) ) {
                        sb.append( htmlText( details.city ) )
                        sb.append( ", " )
                    } else {
                        sb.append( htmlText( details.city ) )
                    }
                }
                if ( !TextUtils.isEmpty( details.state ) ) {
                    sb.append( htmlText( details.state ) )
                    if ( !TextUtils.isEmpty( details.zip ) ) {
                        sb.append( " " )
                        sb.append( htmlText( details.zip ) )
                        sb.append( "<br />" )
                    } else {
                        sb.append( "<br />" )
                    }
                } else if ( !TextUtils.isEmpty( details.zip ) ) {
                    sb.append( " " )
                    sb.append( htmlText( details.zip ) )
                    sb.append( "<br />" )
                }
                if ( !TextUtils.isEmpty( details.emailAddress ) ) {
                    sb.append( htmlText( details.emailAddress ) )
                    sb.append( "<br />" )
                }
                if ( !TextUtils.isEmpty( details.phoneNumber ) ) {
                    // Each number is escaped once and used both in the tel: href and as the
                    // visible link text.
                    val tel = htmlText( details.phoneNumber )
                    sb.append( "Tel: <a href='tel:" ).append( tel ).append( "'>" ).append(
                        tel
                    ).append( "</a>" )
                    sb.append( "<br />" )
                }
                if ( !TextUtils.isEmpty( details.dateOfBirth ) ) {
                    sb.append( "DOB: " )
                    sb.append( htmlText( details.dateOfBirth ) )
                    sb.append( "<br />" )
                }
                if ( TextUtils.isEmpty( sb ) ) {
                    sb.append( "<br />" )
                }
                builder.replace( x, x + 18, sb.toString() )
                val filesDir = activity.filesDir
                // The photo is looked up as <profileId>.jpg in the app's files directory. If it
                // exists, [IMAGE] becomes its file URL. Otherwise the marker is replaced by an
                // empty string.
                val photoPath = profile.profileId + ".jpg"
                val photoFile = File( filesDir, photoPath )
                x = builder.indexOf( "[IMAGE]" )
                if ( photoFile.exists() ) {
                    builder.replace( x, x + 7, "file:///" + photoFile.absolutePath )
                } else {
                    builder.replace( x, x + 7, "" )
                }
                sb.setLength( 0 )
                x = builder.indexOf( "[LANGUAGE]" )
                if ( !TextUtils.isEmpty( details.languageSpoken ) ) {
                    sb.append( htmlText( details.languageSpoken ) )
                } else {
                    sb.append( "<br />" )
                }
            }
            // [LANGUAGE] gets languageSpoken or "<br />". When details is null, sb is still empty
            // here, so the marker is simply removed.
            x = builder.indexOf( "[LANGUAGE]" )
            builder.replace( x, x + 10, sb.toString() )
            sb.setLength( 0 )
            // [LAST_UPDATED] spans 14 characters and shows recordUpdated, or "<br />" when it is
            // empty.
            x = builder.indexOf( "[LAST_UPDATED]" )
            if ( !TextUtils.isEmpty( profile.recordUpdated ) ) {
                sb.append( htmlText( profile.recordUpdated ) )
            } else {
                sb.append( "<br />" )
            }
            builder.replace( x, x + 14, sb.toString() )
            // Each allergy takes its own line as "type: name", so type "Food" and name "Peanut"
            // give "Food: Peanut<br />". Names containing lowercase "latex" are shown without the
            // type.
            x = builder.indexOf( "[ALLERGIES]" )
            sb.setLength( 0 )
            val allergies = profile.allergies
            if ( allergies != null ) {
                if ( allergies.size > 0 ) {
                    for ( allergy in allergies ) {
                        if ( allergy.name?.contains("latex") == true ) {
                            sb.append( htmlText( allergy.name ) )
                            sb.append( "<br />" )
                        } else {
                            sb.append( htmlText( allergy.type ) )
                            sb.append( ": " )
                            sb.append( htmlText( allergy.name ) )
                            sb.append( "<br />" )
                        }
                    }
                } else {
                    sb.append( "<br />" )
                }
            } else {
                sb.append( "<br />" )
            }
            builder.replace( x, x + 11, sb.toString() )
            sb.setLength( 0 )
            x = builder.indexOf( "[CONDITIONS]" )
            val conditions = profile.conditions
            var cond: String
            if ( conditions != null ) {
                if ( conditions.size > 0 ) {
                    for ( condition in conditions ) {
                        // The display name comes from ProfileHelper, and when it is empty the
                        // condition's hxCode is shown instead. Each condition ends its own line.
                        cond = ProfileHelper.getConditionName( condition )
                        if ( !TextUtils.isEmpty( cond ) ) {
                            sb.append( htmlText( cond ) )
                        } else {
                            sb.append( htmlText( condition.hxCode ) )
                        }
                        sb.append( "<br />" )
                    }
                } else {
                    sb.append( "<br />" )
                }
            } else {
                sb.append( "<br />" )
            }
            builder.replace( x, x + 12, sb.toString() )
            sb.setLength( 0 )
            x = builder.indexOf( "[MEDICATIONS]" )
            val medications = profile.medications
            if ( medications != null ) {
                if ( medications.size > 0 ) {
                    for ( medication in medications ) {
                        // Medication names also come from ProfileHelper, and each is followed by
                        // "<br/>".
                        sb.append( htmlText( ProfileHelper.getMedicationName( medication ) ) ).append( "<br/>" )
                    }
                } else {
                    sb.append( "<br />" )
                }
            } else {
                sb.append( "<br />" )
            }
            builder.replace( x, x + 13, sb.toString() )
            sb.setLength( 0 )
            x = builder.indexOf( "[BLOOD_TYPE]" )
            // [BLOOD_TYPE] spans 12 characters, and the blood type is followed by a line break
            // either way.
            if ( !TextUtils.isEmpty( profile.bloodType ) ) {
                sb.append( htmlText( profile.bloodType ) )
                sb.append( "<br />" )
            } else {
                sb.append( "<br />" )
            }
            builder.replace( x, x + 12, sb.toString() )
            sb.setLength( 0 )
            x = builder.indexOf( "[OTHER_HEALTH_INFO]" )
            // Only the name of each other-health entry is shown, one per line, replacing the
            // 19-character [OTHER_HEALTH_INFO].
            val otherHealth = profile.otherHealthInfos
            if ( otherHealth != null ) {
                if ( otherHealth.size > 0 ) {
                    for ( other in otherHealth ) {
                        sb.append( htmlText( other.name ) )
                        sb.append( "<br />" )
                    }
                } else {
                    sb.append( "<br />" )
                }
            } else {
                sb.append( "<br />" )
            }
            builder.replace( x, x + 19, sb.toString() )
            sb.setLength( 0 )
            // A contact whose five fields are all empty adds just "<br />". Any other contact adds
            // a name line, a relation line and up to two tel links, skipping the parts that are
            // empty.
            x = builder.indexOf( "[EMERGENCY]" )
            val contacts = profile.contacts
            if ( contacts != null ) {
                if ( contacts.size > 0 ) {
                    for ( contact in contacts ) {
                        if ( TextUtils.isEmpty( contact.firstName ) && TextUtils.isEmpty( contact.lastName ) && TextUtils.isEmpty( contact.relation ) && TextUtils.isEmpty( contact.phone1 ) && TextUtils.isEmpty( contact.phone2 ) ) {
                            sb.append( "<br />" )
                            continue
                        }
                        if ( !TextUtils.isEmpty( contact.firstName ) || !TextUtils.isEmpty( contact.lastName ) ) {
                            if ( !TextUtils.isEmpty( contact.firstName ) ) {
                                sb.append( htmlText( contact.firstName ) )
                                sb.append( " " )
                            }
                            sb.append( if ( TextUtils.isEmpty( contact.lastName ) ) "" else htmlText( contact.lastName ) )
                            sb.append( "<br />" )
                        }
                        if ( !TextUtils.isEmpty( contact.relation ) ) {
                            sb.append( htmlText( contact.relation ) ).append( "<br />" )
                        }
                        if ( !TextUtils.isEmpty( contact.phone1 ) ) {
                            val tel = htmlText( contact.phone1 )
                            sb.append( "Tel: <a href='tel: " ).append( tel ).append( "'>" ).append(
                                tel
                            ).append( "</a>" )
                            sb.append( "<br />" )
                        }
                        if ( !TextUtils.isEmpty( contact.phone2 ) ) {
                            val tel = htmlText( contact.phone2 )
                            sb.append( "Tel: <a href='tel: " ).append( tel ).append( "'>" ).append(
                                tel
                            ).append( "</a>" )
                            sb.append( "<br />" )
                        }
                    }
                } else {
                    sb.append( "<br />" )
                }
            } else {
                sb.append( "<br />" )
            }
            builder.replace( x, x + 11, sb.toString() )
            // The same contact block fills a second [EMERGENCY] marker found from the end after
            // the first is replaced. The template must therefore hold the marker twice, because
            // with one, lastIndexOf returns -1 and replace throws.
            x = builder.lastIndexOf( "[EMERGENCY]" )
            builder.replace( x, x + 11, sb.toString() )



            sb.setLength( 0 )
            x = builder.indexOf( "[AUTH_REP]" )
            // When no representative is set, sb stays empty and [AUTH_REP] is removed. When every
            // field is empty, it becomes "<br />".
            val kinIn = profile.representative
            if ( kinIn != null ) {
                if ( TextUtils.isEmpty( kinIn.firstName ) && TextUtils.isEmpty( kinIn.lastName ) && TextUtils.isEmpty( kinIn.relationship ) && TextUtils.isEmpty( kinIn.mobilePhoneNumber ) && TextUtils.isEmpty( kinIn.otherPhoneNumber ) ) {
                    sb.append( "<br />" )
                } else {
                    if ( !TextUtils.isEmpty( kinIn.firstName ) ) {
                        sb.append( htmlText( kinIn.firstName ) )
                        if ( !TextUtils.isEmpty(kinIn.lastName ) ) {
                            sb.append( " " )
                            sb.append( htmlText( kinIn.lastName ) ).append( "<br />" )
                        } else {
                            sb.append( "<br />" )
                        }
                    } else if ( !TextUtils.isEmpty(kinIn.lastName ) ) {
                        sb.append( htmlText( kinIn.lastName ) ).append( "<br />" )
                    } else {
                        sb.append( "<br />" )
                    }
                    if ( !TextUtils.isEmpty( kinIn.relationship ) ) {
                        sb.append( htmlText( kinIn.relationship ) ).append( "<br />" )
                    }
                    if ( !TextUtils.isEmpty( kinIn.mobilePhoneNumber ) ) {
                        val tel = htmlText( kinIn.mobilePhoneNumber )
                        sb.append( "Tel: <a href='tel: " ).append( tel ).append( "'>" ).append(
                            tel
                        ).append( "</a>" )
                        sb.append( "<br />" )
                    }
                    if ( !TextUtils.isEmpty( kinIn.otherPhoneNumber ) ) {
                        val tel = htmlText( kinIn.otherPhoneNumber )
                        sb.append( "Tel: <a href='tel: " ).append( tel ).append( "'>" ).append(
                            tel
                        ).append( "</a>" )
                        sb.append( "<br />" )
                    }
                    // The auth_holder line is added after the contact lines only for an advance
                    // representative that has at least one non-empty field.
                    if ( kinIn.isAdvance && ( !TextUtils.isEmpty( kinIn.firstName ) || !TextUtils.isEmpty( kinIn.lastName ) || !TextUtils.isEmpty( kinIn.relationship ) || !TextUtils.isEmpty( kinIn.mobilePhoneNumber ) || !TextUtils.isEmpty( kinIn.otherPhoneNumber ) ) ) {
                        sb.append( activity.getString(R.string.auth_holder) ).append("<br />")
                    }
                }
            }
            builder.replace(x, x + 10, sb.toString())



            x = builder.indexOf( "[PHYSICIAN]" )
            sb.setLength( 0 )
            val physician = profile.physician
            // Only the eight name, specialty, group and address fields decide emptiness. Email,
            // phone and fax are printed only when at least one of those eight is set.
            if ( physician == null ) {
                sb.append( "<br />" )
            } else if ( TextUtils.isEmpty( physician.firstName ) && TextUtils.isEmpty( physician.lastName ) && TextUtils.isEmpty( physician.specialty ) && TextUtils.isEmpty(
                    physician.group
                ) && TextUtils.isEmpty( physician.street ) && TextUtils.isEmpty( physician.city ) && TextUtils.isEmpty(
                    physician.state
                ) && TextUtils.isEmpty( physician.zip )
            ) {
                sb.append( "<br />" )
            } else {
                if ( !TextUtils.isEmpty( physician.firstName ) ) {
                    sb.append( htmlText( physician.firstName ) )
                    if ( !TextUtils.isEmpty( physician.lastName ) ) {
                        sb.append( " " )
                        sb.append( htmlText( physician.lastName ) ).append( "<br />" )
                    } else {
                        sb.append( "<br />" )
                    }
                } else {
                    if ( !TextUtils.isEmpty( physician.lastName ) ) {
                        sb.append( htmlText( physician.lastName ) ).append( "<br />" )
                    }
                }
                if ( !TextUtils.isEmpty( physician.specialty ) ) {
                    sb.append( htmlText( physician.specialty ) ).append( "<br />" )
                }
                if ( !TextUtils.isEmpty( physician.group ) ) {
                    sb.append( htmlText( physician.group ) ).append( "<br />" )
                }
                if ( !TextUtils.isEmpty( physician.street ) ) {
                    sb.append( htmlText( physician.street ) ).append( "<br />" )
                }
                if ( !TextUtils.isEmpty( physician.city ) ) {
                    if ( !TextUtils.isEmpty( physician.state ) ) {
                        sb.append( htmlText( physician.city ) )
                        sb.append( ", " )
                    } else {
                        sb.append( htmlText( physician.city ) )
                    }
                }
                if ( !TextUtils.isEmpty( physician.state ) ) {
                    sb.append( htmlText( physician.state ) )
                    if ( !TextUtils.isEmpty( physician.zip ) ) {
                        sb.append( " " )
                        sb.append( htmlText( physician.zip ) ).append( "<br />" )
                    } else {
                        sb.append( "<br />" )
                    }
                } else if ( !TextUtils.isEmpty( physician.zip ) ) {
                    sb.append( " " )
                    sb.append( htmlText( physician.zip ) ).append( "<br />" )
                }
                if ( !TextUtils.isEmpty( physician.email ) ) {
                    sb.append( htmlText( physician.email ) ).append( "<br />" )
                }
                if ( !TextUtils.isEmpty( physician.phone ) ) {
                    val tel = htmlText( physician.phone )
                    sb.append( "Tel: <a href='tel: " ).append( tel ).append( "'>" ).append(
                        tel
                    ).append( "</a>" )
                    sb.append( "<br />" )
                }
                if ( !TextUtils.isEmpty( physician.fax ) ) {
                    sb.append( "Fax: " ).append( htmlText( physician.fax ) ).append( "<br />" )
                }
            }
            builder.replace( x, x + 11, sb.toString() )
            sb.setLength( 0 )
            // The insurance text is built first, and [INSURANCE] is searched just before its
            // replace. The index therefore reflects every earlier substitution.
            val insurance = profile.insurance
            if ( insurance == null ) {
                sb.append( "<br />" )
            } else if ( TextUtils.isEmpty( insurance.insId ) && TextUtils.isEmpty( insurance.carrier ) && TextUtils.isEmpty(
                    insurance.insured
                ) && TextUtils.isEmpty( insurance.groupID )
            ) {
                sb.append( "<br />" )
            } else {
                if ( !TextUtils.isEmpty( insurance.insId ) ) {
                    // The en_GB locale labels the id "NHS #: ". Other locales use the ins_id
                    // string resource followed by ": ".
                    if ( Locale.UK == activity.resources.configuration.locale ) {
                        sb.append( "NHS #: " ).append( htmlText( insurance.insId ) )
                    } else {
                        sb.append(activity.resources.getString(R.string.ins_id))
                        sb.append( ": " ).append( htmlText( insurance.insId ) )
                    }
                    sb.append( "<br />" )
                }
                if ( !TextUtils.isEmpty( insurance.carrier ) ) {
                    sb.append(activity.resources.getString( R.string.carrier ))
                    sb.append( ": " ).append( htmlText( insurance.carrier ) )
                    sb.append( "<br />" )
                }
                if ( !TextUtils.isEmpty( insurance.insured ) ) {
                    sb.append(activity.resources.getString( R.string.insured ))
                    sb.append( ": " ).append( htmlText( insurance.insured ) )
                    sb.append( "<br />" )
                }
                if ( !TextUtils.isEmpty( insurance.groupID ) ) {
                    sb.append(activity.resources.getString( R.string.ins_group ))
                    sb.append( ": " ).append( htmlText( insurance.groupID ) )
                    sb.append( "<br />" )
                }
            }
            x = builder.indexOf( "[INSURANCE]" )
            builder.replace( x, x + 11, sb.toString() )
            sb.setLength( 0 )
            // Each device name takes its own line, and the result replaces the 9-character
            // [DEVICES].
            val devices = profile.devices
            if ( devices != null ) {
                if ( devices.size > 0 ) {
                    for ( device in devices ) {
                        sb.append( htmlText( device.name ) )
                        sb.append( "<br />" )
                    }
                } else {
                    sb.append( "<br />" )
                }
            } else {
                sb.append( "<br />" )
            }
            x = builder.indexOf( "[DEVICES]" )
            builder.replace( x, x + 9, sb.toString() )
            sb.setLength( 0 )
            val immunizations = profile.immunizations
            if ( immunizations != null ) {
                if ( immunizations.size > 0 ) {
                    for ( immunization in immunizations ) {
                        // The immunization name is looked up from item through ProfileHelper,
                        // falling back to the stored name, and is followed by ": " and the date. A
                        // null administeredDate is shown as "null" through htmlText.
                        val item = ProfileHelper.getImmunizationName( activity, immunization.item )
                        if ( TextUtils.isEmpty( item ) ) {
                            sb.append( htmlText( immunization.name ) )
                        } else {
                            sb.append( htmlText( item ) )
                        }
                        sb.append( ": " ).append( htmlText( immunization.administeredDate ) ).append( "<br />" )
                    }
                } else {
                    sb.append( "<br />" )
                }
            } else {
                sb.append( "<br />" )
            }
            x = builder.indexOf( "[IMMUNIZATIONS]" )
            builder.replace( x, x + 15, sb.toString() )
            sb.setLength( 0 )
            // Each special-needs entry is listed by name, one per line, and the result replaces
            // the 15-character [SPECIAL_NEEDS].
            val specials = profile.specialNeeds
            if ( specials != null ) {
                if ( specials.size > 0 ) {
                    for ( special in specials ) {
                        sb.append( htmlText( special.name ) )
                        sb.append( "<br />" )
                    }
                } else {
                    sb.append( "<br />" )
                }
            } else {
                sb.append( "<br />" )
            }
            x = builder.indexOf( "[SPECIAL_NEEDS]" )
            builder.replace( x, x + 15, sb.toString() )
            // The finished HTML is returned to doInBackground, and onPostExecute loads it into the
            // WebView.
            return builder.toString()
        }
    }
}
