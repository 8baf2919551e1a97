/*
 * Shows the name and email of the Google account last signed in on this device, and offers a
 * sign-out button. onCreate builds a Google sign-in client that asks for email, fills the two text
 * views from the cached account, and wires the button to gmailSignOut. gmailSignOut signs out
 * through that same client and, once the task completes, closes this screen and opens
 * LoginActivity.
 */
package com.dalvovia.teacher.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.dalvovia.teacher.R

class SampleActivity : AppCompatActivity() {
    lateinit var name_txt: TextView
    lateinit var emailId_txt: TextView
    lateinit var logout_btn: TextView
    lateinit var googleSignInOptions: GoogleSignInOptions
    lateinit var googleSignInClient: GoogleSignInClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sample)
        name_txt = findViewById(R.id.textView)
        emailId_txt = findViewById(R.id.textView2)
        logout_btn = findViewById(R.id.logout_btn)
        googleSignInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build()
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)
        // Null when no account is signed in, so both text views keep the text they had.
        val user = GoogleSignIn.getLastSignedInAccount(this)
        if (user != null) {
            val name = user.displayName
            val gmail = user.email
            // Calling toString on a null photo URL yields the text "null", so this log line is
            // written either way.
            val photoIdurl = user.photoUrl.toString()
            Log.d("Photoidurl", photoIdurl)
            name_txt.setText(name)
            emailId_txt.setText(gmail)
        }
        logout_btn.setOnClickListener {
            gmailSignOut()
        }
    }//end of onCreate method

    private fun gmailSignOut() {
        // The listener runs whether sign-out succeeded or failed, so the user is always sent on to
        // the login screen.
        googleSignInClient.signOut().addOnCompleteListener {
            finish()
            val intent_signup = Intent(this, LoginActivity::class.java)
            startActivity(intent_signup)
        }
    }
}
