/*
 * Runs the teacher login screen. It checks the typed user id and passcode, or takes the email of a
 * Google account, and hands them to signIn, which calls the login web service on the IO dispatcher
 * and stores the tutor id, name and terms status. After a successful login the stored terms flag
 * picks the next step: either GetTermsAndCondition loads the agreement text and swaps the login
 * form for the agreement panel, or the user is marked logged in and the dashboard opens at once.
 * On the agreement panel, the checkbox and agree button post acceptance through
 * PostTermsAndCondition before the dashboard opens, while forgot-password requests run through
 * their own AsyncTask and report back in a simple dialog. New StorageManager instances are created
 * wherever needed and share the persisted login state between these steps.
 */
package com.dalvovia.teacher.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.microsoft.identity.client.IPublicClientApplication
import com.dalvovia.teacher.R
import com.dalvovia.teacher.base.BaseActivity
import com.dalvovia.teacher.base.config.StorageManager
import com.dalvovia.teacher.base.utils.DisplayUtils
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.carnegie.LoadingAnimationDialog
import com.dalvovia.teacher.views.CustomDialog
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils

import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

class LoginActivity : BaseActivity() {

    lateinit var context: Context
    lateinit var usernameET : EditText
    lateinit var passwordET : TextInputEditText
    /**
     * Nullable loading indicator, shown while a network call runs and hidden when its result
     * arrives; every access uses a safe call.
     */
    var loading_gif : GifImageView? = null
    lateinit var msTeamsSignInLayout : ConstraintLayout
    var pca: IPublicClientApplication?=null
    lateinit var tvContactUs:TextView
    lateinit var txtCookiePolicy:TextView
    lateinit var txtLegal:TextView
    lateinit var txtCopyright:TextView
    lateinit var txtPrivacypolicy:TextView
    lateinit var mParent: ConstraintLayout
    lateinit var loginPageFooter:ConstraintLayout
    lateinit var layoutContactUS:ConstraintLayout
    lateinit var userAgreementContainer:ConstraintLayout
    lateinit var userGreement_check:CheckBox
    lateinit var useragreement_agreebtn: Button
    lateinit var loginContainer:ConstraintLayout
    lateinit var forgotPassword_txt:TextView
    lateinit var googleSignInClient: GoogleSignInClient
    lateinit var googleSignInOptions: GoogleSignInOptions
    lateinit var gmialSignIn_btn: CardView
    val loadingAnimationDialog: LoadingAnimationDialog? = null

    var termsAndConditionsStatus:Boolean? = null
    var userAgreement_text:TextView?= null
    /**
     * Holds the agreement HTML. GetTermsAndCondition writes it on its background thread and reads
     * it in onPostExecute, so this default text is shown when the request fails or returns no
     * usable data.
     */
    var termsAndConditionsStatus_text:String = "sample text"
    /**
     * Mirrors the agreement checkbox and is read by the agree button, because the button stays
     * clickable once it has been enabled, even after the box is unticked.
     */
    var flag: Boolean = false
    lateinit var loginBtn: Button

    override fun onCreate (savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        context = this
        val mStorage = StorageManager(context)
        // A stored login skips this screen. finish() only schedules the close, so the view setup
        // below still runs before the activity goes away.
        val isUserloggedIn = mStorage.getsUserLogin();
        if (isUserloggedIn) {
            val intent = Intent(context, ActivityDashboard::class.java)
            context.startActivity(intent)
            finish()
        }
        mParent = findViewById(R.id.mParent)
        loginPageFooter = findViewById(R.id.loginPageFooter)
        layoutContactUS  = findViewById(R.id.layoutContactUS)
        txtCookiePolicy = findViewById(R.id.txtCookiePolicy)
        txtLegal = findViewById(R.id.txtLegal)
        txtPrivacypolicy = findViewById(R.id.txtPrivacypolicy)
        txtCopyright = findViewById(R.id.txtCopyright)
        tvContactUs = findViewById(R.id.txtContactUs)
        loginBtn = findViewById(R.id.loginBtn)
        usernameET = findViewById(R.id.usernameET)
        passwordET=findViewById(R.id.passwordET)
        forgotPassword_txt  = findViewById(R.id.forgotPassword_txt)
        userAgreementContainer = findViewById(R.id.userAgreement_container)
        useragreement_agreebtn = findViewById(R.id.useragreement_agreebtn)
        userGreement_check = findViewById(R.id.userGreement_check)
        // The agree button starts disabled and is enabled only by ticking the checkbox below.
        useragreement_agreebtn.isClickable = false
        userAgreement_text = findViewById(R.id.userAgreement_text)
        loginContainer = findViewById(R.id.loginContainer)
        gmialSignIn_btn = findViewById(R.id.gmailSignLayout)
        loading_gif = findViewById(R.id.loading_gif)

        googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)

        msTeamsSignInLayout = findViewById(R.id.msTeamsSignInLayout)

        // Ticking enables the button and sets flag. Unticking only greys the button and clears
        // flag, so a later click reaches the flag check in the click handler and shows the toast
        // instead of posting.
        userGreement_check.setOnCheckedChangeListener {buttonView, isChecked ->
            if (isChecked){
                useragreement_agreebtn.isClickable = true
                useragreement_agreebtn.setBackgroundColor(resources.getColor(R.color.user_aggreement))
                flag = true
            }
            else{
                flag = false
                useragreement_agreebtn.setBackgroundColor(resources.getColor(R.color.user_aggreement_disable))
            }
        }

        useragreement_agreebtn.setOnClickListener{
            // The flag is stored before it is checked, so a refusal is also saved as false.
            StorageManager(context).setCheckTermsAndConditionsStatus(flag)
            if (!flag){
                Toast.makeText(context,"Please accept the terms and conditions",Toast.LENGTH_SHORT).show()
            }
            else{
                // Acceptance is posted only when flag is true; the dashboard opens from
                // PostTermsAndCondition.onPostExecute.
                PostTermsAndCondition(context).execute()
            }
        }

        loginBtn.setOnClickListener {
            // Any login attempt first closes the contact-us panel.
            layoutContactUS.visibility = View.GONE

            if (checkDetails()){
                signIn(usernameET.text.toString(), passwordET.text.toString())
            }
        }

        forgotPassword_txt.setOnClickListener {
            ForgotPassword()
        }

        gmialSignIn_btn.setOnClickListener {
            // When Google already holds a signed-in account on this device, the account picker is
            // skipped and that account's email goes straight to signIn; otherwise the picker opens
            // through gmailSignIn.
            val alreadysignedIn = GoogleSignIn.getLastSignedInAccount(this@LoginActivity)

            if(alreadysignedIn!=null)
                signIn(alreadysignedIn.email.toString(), "SOCIAL_SIGN_IN_PLACEHOLDER")
            else
                gmailSignIn()

        }

        // The policy, legal and cookie labels each open their page in an external viewer via
        // ACTION_VIEW.
        txtPrivacypolicy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://global.publisher.example/privacy?cc=gb")))
        }
        txtLegal.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://india.publisher.example/Legal-policy")))
        }
        txtCookiePolicy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://global.publisher.example/cookiepolicy/?cc=gb")))
        }


        tvContactUs.setOnClickListener{
            // bringToFront draws the panel above its siblings before its visibility is flipped, so
            // each tap alternates between shown and hidden.
            layoutContactUS.bringToFront()
            if (layoutContactUS.visibility == View.GONE) {
                layoutContactUS.visibility = View.VISIBLE
            } else if (layoutContactUS.visibility == View.VISIBLE) {
                layoutContactUS.visibility = View.GONE
            }
        }

        // Touching the background or either input field closes the contact-us panel.
        mParent.setOnClickListener{
            layoutContactUS.visibility = View.GONE
        }
        usernameET.setOnClickListener {
            layoutContactUS.visibility = View.GONE
        }
        passwordET.setOnClickListener {
            layoutContactUS.visibility = View.GONE
        }
    }

    /**
     * The user id is checked first, so at most one toast appears per attempt. Because
     * passwordET.text is nullable, a null text makes the second comparison false and passes.
     */
    private fun checkDetails():Boolean{
        if(usernameET.text.length==0){
            Toast.makeText(context,"Please enter a valid user id",Toast.LENGTH_SHORT).show()
            return false
        } else if(passwordET.text?.length==0) {
            Toast.makeText(context,"Please enter your passcode",Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Runs in lifecycleScope, so the coroutine is cancelled with the activity. The code after
     * getTutorLogin resumes on the main thread, where the views can be changed.
     */
    private fun signIn(email:String,pass:String){
        lifecycleScope.launch {
            val isAuthenticated = getTutorLogin(context, email, pass)
            if (isAuthenticated) {
                loading_gif?.visibility = View.GONE
                // Authentication successful
                val pass = (passwordET.text).toString()
                StorageManager(context).setPassword(pass)

                // When terms are not yet enabled, the agreement panel is fetched and shown, and
                // the login flag is set only after acceptance is posted. Otherwise the user is
                // marked logged in and sent straight to the dashboard.
                if (!StorageManager(context).isTermsAndConditionEnabled())
                    GetTermsAndCondition().execute()
                else {
                    StorageManager(context).setUserLogin(true)
                    val intent = Intent(context, ActivityDashboard::class.java)
                    startActivity(intent)
                    finish()
                }
            } else {
                loading_gif?.visibility = View.GONE

                // Authentication failed
                Toast.makeText(context, "User id or Password is incorrect", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun gmailSignIn(){
        val signInIntent = googleSignInClient.signInIntent
        // The result comes back through onActivityResult, matched by RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Function to call once the result is received
     * @param   int RequestCode -> to check call is responded to this activity
     *          int ResultCode -> result code for the call
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Google sign-in results are routed by request code. Any other request that returns result
        // code 1 clears both fields and hides the loading indicator, for example returning with
        // code 1 from another screen leaves an empty form.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
        else if(resultCode == 1){
            usernameET.text.clear()
            passwordET.text?.clear()
            loading_gif?.visibility = View.GONE
        }
    }

    /**
     * Reads the Google account from the completed sign-in task and signs in with its email
     *
     * @param  completedTask the Google sign-in task
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when the sign-in failed or was cancelled; the catch
            // below turns that into a toast.
            val account = completedTask.getResult(ApiException::class.java)
            if(account!=null) signIn(account.email.toString(),"SOCIAL_SIGN_IN_PLACEHOLDER")

            } catch (e: ApiException) {
            Toast.makeText(this, "Sign in failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Used to navigate to Sample activity
     * Finish method is called on the current activity
     */
    private fun navigateToActivity() {
        // finish() only schedules closing, so the following startActivity still runs.
        finish()
        val intent = Intent(context,SampleActivity::class.java)
        startActivity(intent)

    }

    /**
     * Checks for a valid User ID
     * Forgot Password Asynch Task is executed to send mails
     */
    fun ForgotPassword() {
        // The indicator is shown here and hidden in ForgotPwdAsynch.onPostExecute, whatever the
        // outcome.
        if (forgotPwd()) {
            val userID = usernameET.text.toString().trim()
            loading_gif?.visibility = View.VISIBLE
            ForgotPwdAsynch(userID).execute()
        } else
            DisplayUtils().showToast(context, "Enter Valid User Id")
    }

    /**
     * Validation for Forgot Password function
     * Using Display Util class to display toast if error is found
     * @return false / true -> depending on if the input is invalid or not
     */
    fun forgotPwd(): Boolean {
        // Only an empty field fails. A field of spaces passes here but becomes an empty id after
        // trim in ForgotPassword.
        if (usernameET.text.length == 0) {
            DisplayUtils().showToast(context, "Please enter a valid user id")
            return false
        }
        return true
    }

    /**
     * Dialog to display  message after api  call
     * custom dialog is defined in the function
     * @param String -> default info message to be displayed on the dialog
     */
    private fun showDialog(title: String) {
        // The dialog cannot be dismissed by back or outside taps. Both buttons only dismiss it,
        // and the divider line is hidden.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.exitdialog_layout)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvDescription)
        tvMessage.text = title

        val yesBtn = dialog.findViewById<Button>(R.id.yesBtn)
        val noBtn = dialog.findViewById<Button>(R.id.noBtn)
        val lineView = dialog.findViewById<View>(R.id.exit_dialog_lineview)
        lineView.visibility = View.GONE
        yesBtn.text = "Okay"
        noBtn.text = "No"

        yesBtn.setOnClickListener { dialog.dismiss() }
        noBtn.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Custom Dialog to display dialog for long messages
     * Uses Listener Interface Methods to perform actions after Dialog Box is dismissed
     * Uses CustomDialog Class  declared in Views folder
     * Using String Array to set titles to the custom Dialog Box
     * @param msg -> long message to be displayed on the Dialog Box
     */
    fun ShowCustomDialog(msg: String) {
        // The listener does nothing on button click or cancel, so the dialog only shows the
        // message with a single ok button.
        val listener: CustomDialog.CustomDialogListener =
            object : CustomDialog.CustomDialogListener {
                override fun onButtonClick(which: Int): Boolean {
                    return false
                }

                //on dismiss
                override fun onCancelled() {
                }
            }
        val sampleButtons =
            arrayOf("ok")
        val customDialog =
            CustomDialog(
                this,
                msg,
                sampleButtons,
                listener,
                true
            )
        customDialog.show()
    }

    /**
     * get Login function for Signing in
     * @param mContext context used for the request and for storing the tutor details
     * @return true -> if login is successful
     *         false -> if login fails
     */
    suspend fun getTutorLogin(mContext: Context,email:String,password:String):Boolean {
        // Runs on the caller's thread, the main thread from signIn, before the network and parsing
        // work moves to the IO dispatcher.
        loading_gif?.visibility = View.VISIBLE
        var status = false
        withContext(Dispatchers.IO) {
            // Run long-running task here
            var res: InputStream?
            val jsonObject = RequestJsonCreator(mContext)
                .createTutorLogin(email,password)

            try {
                // Every request in this activity carries a Sync field set to True; a failure to
                // add it is only logged.
                jsonObject.put("Sync", "True")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            res = WebServiceHandler().getTeacherLoginDetails(mContext, jsonObject)
            var result = ""
            // A null stream becomes an empty string, so the JSONObject constructor below throws
            // and the catch returns false.
            result = if (res != null) {
                StringUtils.convertStreamToString(res)
            } else ""

            try {
                val mainObj = JSONObject(result)
                var dataArray = JSONArray()
                // On success, the tutor id, name and terms status are all read from the first
                // element of data and persisted before status is worked out.
                if (WebServiceUtils.isSuccess(mainObj)) {
                    dataArray = mainObj.getJSONArray("data")
                    val tutorId = (dataArray.get(0) as JSONObject).getString("TutorId")
                    StorageManager(mContext).setTutorId(tutorId)
                    val tutorName = (dataArray.get(0) as JSONObject).getString("TutorName")
                    StorageManager(mContext).setTutorName(tutorName)
                    val termsAndConditions = dataArray.getJSONObject(0).getBoolean("TermsAndConditionsStatus")
                    StorageManager(mContext).setTermsAndConditionsStatus(termsAndConditions)

                    Log.d("Result",""+result)
                    Log.d("Result",dataArray.getJSONObject(0).getString("TermsAndConditionsStatus"))
                }
                // When isSuccess is false, dataArray is still the new empty array, and isNull(0)
                // on it is true, giving false. A successful response whose data starts with an
                // object gives true.
                status = !dataArray.isNull(0)
            } catch (e: Exception) {
                // Any parse failure, such as a missing TutorId or a data array missing, makes the
                // login fail.
                status = false
                e.printStackTrace()
            }
        }

        return status


    }

    /**
     * Asks the service to send a password email for the given user id. It yields true only when
     * the response is a success and its data string is exactly success; for example a success
     * response with data failed still gives false.
     */
    internal inner class ForgotPwdAsynch(private val userID: String) :
        AsyncTask<Void?, Void?, Boolean>() {


        override fun doInBackground(vararg params: Void?): Boolean {

            val jsonObject = RequestJsonCreator(this@LoginActivity.context).createForgotPWDJson(userID)
            try {
                jsonObject.put("Sync", "True")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val res = WebServiceHandler().forgotPassword(this@LoginActivity.context, jsonObject)
            var status = false
            if (res != null) {
                val response = StringUtils.convertStreamToString(res)
                try {
                    val jsonObj = JSONObject(response)
                    status = if (WebServiceUtils.isSuccess(jsonObj)) {
                        val pwd = jsonObj.getString("data")
                        val isPasswordChanged = pwd == "success"
                        isPasswordChanged
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    status = false
                    e.printStackTrace()
                }
            }
            return status
        }

        /**
         * Runs on the main thread, so it can hide the indicator and open the result dialog.
         */
        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            loading_gif?.visibility = View.GONE

            if (result)
                this@LoginActivity.showDialog("An email has been sent to your Email id. Please check your inbox.")
            else
                this@LoginActivity.showDialog("Please enter valid user id");
        }

    }

    /**
     * Asynch Task to Get Terms And Condition Status from the API
     * Using an Input Stream and RequestJsonCreator to set request parameters
     * @return boolean status -> true if the function succeeds
     */
    internal inner class GetTermsAndCondition() :
        AsyncTask<Void?, Void?, Boolean>() {

        /**
         * Fetches the agreement text for the stored tutor id. status starts true, so a thrown call
         * or a null stream still returns true and leaves the text unchanged.
         */
        override fun doInBackground(vararg params: Void?): Boolean {

            var status: Boolean = true

            val jsonObject =
                RequestJsonCreator(this@LoginActivity.context).createGetTermsAndConditions(
                    (StorageManager(this@LoginActivity.context)).getTutorId()
                )

            try {
                jsonObject.put("Sync", "True")
            } catch (e: Exception) {
            }

            var res: InputStream? = null
            try {
                // Exceptions from the terms call are only logged, and res stays null.
                res = WebServiceHandler().termsAndConditions(this@LoginActivity.context, jsonObject)
            }catch (e:java.lang.Exception){
                Log.d("Errorrr",e.toString())
            }

            if (res != null) {
                val response = StringUtils.convertStreamToString(res)
                Log.d("LoginResult",response)
                try {
                    val jsonObj = JSONObject(response)
                    status = if (WebServiceUtils.isSuccess(jsonObj)) {
                        val termsAndConditionsStaus_data = jsonObj.getString("data")
                        // The field is assigned on the background thread; onPostExecute reads it
                        // after doInBackground has returned.
                        termsAndConditionsStatus_text = termsAndConditionsStaus_data
                        true
                    } else {
                        false
                    }
                } catch (e: Exception) {


                }
            }
            return status
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
                    // The result is ignored: the agreement text is rendered from HTML in compact
                    // mode, and the panel is always shown.
                    userAgreement_text!!.setText(HtmlCompat.fromHtml(termsAndConditionsStatus_text, HtmlCompat.FROM_HTML_MODE_COMPACT));
            // INVISIBLE hides the login form but keeps its layout space, while the agreement panel
            // is shown in its place.
            loginContainer.visibility = View.INVISIBLE
            userAgreementContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Asynch Task to post the acceptance of the Terms And Conditions, then, once accepted, opens the
     * dashboard
     */
    internal inner class PostTermsAndCondition( val mContext: Context) :
        AsyncTask<Void?, Void?, Boolean>() {




        /**
         * Posts acceptance of the terms for the stored tutor id. As in GetTermsAndCondition,
         * status starts true, so a null stream also counts as success; only a parse failure or a
         * non-success response gives false.
         */
        override fun doInBackground(vararg params: Void?): Boolean {

            var status: Boolean = true

            val jsonObject =
                RequestJsonCreator(mContext).createPostAcceptTermsAndConditions(
                    (StorageManager(this@LoginActivity.context)).getTutorId()
                )

            try {
                jsonObject.put("Sync", "True")
            } catch (e: Exception) {
            }

            val res = WebServiceHandler().accecptTermsAndConditions(mContext, jsonObject)

            if (res != null) {
                val response = StringUtils.convertStreamToString(res)
                try {
                    val jsonObj = JSONObject(response)
                    status =  WebServiceUtils.isSuccess(jsonObj)

                } catch (e: Exception) {
                    e.printStackTrace()
                    status = false
                }
                Log.d("ReultLogin",response)

            }
            return status
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // On failure, the agreement panel stays on screen with no message.
            if (!result) return
            userAgreementContainer.visibility = View.GONE
            // The login flag is saved only here or in signIn's direct path, which lets onCreate
            // skip this screen on the next launch.
            StorageManager(this@LoginActivity.context).setUserLogin(true)

            val intent = Intent(mContext, ActivityDashboard::class.java)
            mContext.startActivity(intent)
            finish()
        }

    }

    /**
     * Request code of the Google sign-in, declared as 1000
     */
    companion object {
        /**
         * Matched in onActivityResult to tell the Google sign-in result apart from other returning
         * requests.
         */
        private const val RC_SIGN_IN = 1000
    }

}
