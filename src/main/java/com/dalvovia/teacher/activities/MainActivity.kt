/*
 * Builds a screen of buttons whose click listeners either start another activity or launch a
 * coroutine in lifecycleScope, so each launched call is cancelled when the activity is destroyed.
 * The suspend get* methods share one pattern: a fresh Ref.BooleanRef is handed to a fetch function
 * or loader object, that call runs inside withContext(Dispatchers.IO), and the holder's element is
 * read back after the block returns. Most of them also pass this activity, so the callee can reach
 * its public lists, map and tutorDetails field. The views and the context field must be assigned
 * in onCreate before any listener can run.
 */
package com.dalvovia.teacher.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalvovia.teacher.R
import com.dalvovia.teacher.data.LearnerCompetencyData
import com.dalvovia.teacher.data.LearnerLevels
import com.dalvovia.teacher.data.LearnerLevelsListData
import com.dalvovia.teacher.data.LearnerProgressListData
import com.dalvovia.teacher.data.TutorData
import com.dalvovia.teacher.data.ViewLearnJourneyProgress
import com.dalvovia.teacher.data.ViewSubCompetenciesData
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen where each button fires one request in a coroutine tied to this activity's lifecycle.
 * Every get* method has the same shape: run its fetch* function or loader on Dispatchers.IO and
 * return the Boolean that it reports.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Every Button field is lateinit and assigned only in onCreate through findViewById; reading
     * one before that throws UninitializedPropertyAccessException.
     */
    lateinit var tutor_details : Button
    lateinit var learner_competencies : Button
    lateinit var viewLearnJourneyProgress : Button
    lateinit var learnerLevels : Button
    lateinit var viewSubCompetencies : Button
    lateinit var viewStudentLearnerProgress : Button
    lateinit var viewStudentsLearnerLevels : Button
    lateinit var getLessonPlan : Button
    lateinit var getlearningvaultbytopicid : Button
    lateinit var checkData : Button
    /**
     * Set to this activity in onCreate; the listeners use it for the Toast and the explicit
     * Intent.
     */
    lateinit var context: Context
    lateinit var  forgotPassword : Button
    lateinit var  exoplayer_video : Button
    /**
     * These public, mutable collections start empty, and nothing in this class adds to them.
     */
    var tutorDetails: ArrayList<TutorData> = ArrayList()
    var gradeNameArrayList = ArrayList<String?>()
    var sectionNameArrayList = ArrayList<String?>()
    var subjectNameArrayList = ArrayList<String?>()
    var gradeNameIdArrayList = ArrayList<Int?>()
    var sectionNameIdArrayList = ArrayList<Int?>()
    var subjectNameIdArrayList = ArrayList<Int?>()
    var learnerCompetencyArrayList = ArrayList<LearnerCompetencyData?>()
    var viewLearnJourneyProgressArrayList = ArrayList<ViewLearnJourneyProgress?>()
    var learnerLevelsArrayList = ArrayList<LearnerLevels?>()
    var viewSubCompetenciesArrayList = ArrayList<ViewSubCompetenciesData?>()
    var learnerProgressListDataArrayList = ArrayList<LearnerProgressListData?>()
    var learnerLevelsListDataArrayList = ArrayList<LearnerLevelsListData?>()
    var  grade3HashMap = HashMap<Int, String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        context = this
        tutor_details = findViewById(R.id.tutor_details)
        learner_competencies = findViewById(R.id.learner_competencies)
        viewLearnJourneyProgress = findViewById(R.id.viewLearnJourneyProgress)
        learnerLevels = findViewById(R.id.learnerLevels)
        viewSubCompetencies = findViewById(R.id.viewSubCompetencies)
        viewStudentLearnerProgress = findViewById(R.id.viewStudentLearnerProgress)
        viewStudentsLearnerLevels = findViewById(R.id.viewStudentsLearnerLevels)
        getLessonPlan = findViewById(R.id.getLessonPlan)
        getlearningvaultbytopicid = findViewById(R.id.getlearningvaultbytopicid)
        checkData = findViewById(R.id.checkData)
        forgotPassword = findViewById(R.id.forgotPassword)
        exoplayer_video = findViewById(R.id.exoplayer_video)
        checkData.setOnClickListener(View.OnClickListener {
            try {
                // An implicit Intent built from an action string. If no installed app declares
                // that action, startActivity throws ActivityNotFoundException, which the catch
                // below turns into a long Toast.
                val intent_checkData = Intent("com.dalvovia.inspire.activities.HomepageActivity")
                startActivity(intent_checkData)
            } catch (ex: java.lang.Exception) {
                Toast.makeText(context, "Please install Student App", Toast.LENGTH_LONG).show()
            }
        })
        tutor_details.setOnClickListener(View.OnClickListener {
            // The coroutine starts on the main thread through lifecycleScope. A second tap
            // launches another coroutine rather than waiting for the first, so calls can overlap.
            lifecycleScope.launch {
                gradeCheck(this@MainActivity)
            }
        })
        learner_competencies.setOnClickListener(View.OnClickListener {
            lifecycleScope.launch {
                learnerCompetencies(this@MainActivity)
            }
        })
        viewLearnJourneyProgress.setOnClickListener(View.OnClickListener {
            lifecycleScope.launch {
                learnerJourneyProgress(this@MainActivity)
            }
        })
        learnerLevels.setOnClickListener(View.OnClickListener {
            lifecycleScope.launch {
                learnerLevels(this@MainActivity)
            }
        })
        viewSubCompetencies.setOnClickListener(View.OnClickListener {
            lifecycleScope.launch {
                subCompetencies(this@MainActivity)
            }
        })
        viewStudentLearnerProgress.setOnClickListener(View.OnClickListener {
            lifecycleScope.launch {
                studentLearnerProgress(this@MainActivity)
            }
        })
        viewStudentsLearnerLevels.setOnClickListener(View.OnClickListener {
            lifecycleScope.launch {
                studentLearnerLevels(this@MainActivity)
            }
        })
        getLessonPlan.setOnClickListener(View.OnClickListener {
            lifecycleScope.launch {
                // Unlike the other handlers, loadLessonPlan is called with no arguments.
                loadLessonPlan()
            }
        })
        getlearningvaultbytopicid.setOnClickListener(View.OnClickListener {
            lifecycleScope.launch {
                // A new LearningVaultTopicCheck instance is created on every tap.
                LearningVaultTopicCheck(this@MainActivity).check()
            }
        })
        forgotPassword.setOnClickListener(View.OnClickListener {
            lifecycleScope.launch {
                TutorPasswordChange(this@MainActivity).change()
            }
        })
        exoplayer_video.setOnClickListener(View.OnClickListener {
            // Unlike checkData, this uses an explicit class target and starts the activity
            // directly, without a coroutine.
            val intent_exoplayer = Intent(context, ExoPlayer::class.java)
            startActivity(intent_exoplayer)
        })
    }

    /**
     * Returns the success flag set by fetchTutorDetails. The tutor id comes from the fixed value
     * below, not from a parameter.
     */
    suspend fun getTutorDetails(mContext: Context?): Boolean {
        val tutorid = "f78e4946-97bc-4def-a70f-1e7d93ebc842"
        // A BooleanRef starts with element false, so the method returns false unless
        // fetchTutorDetails sets it. Passing the holder lets the IO block report a result without
        // returning a value.
        val returnValue = Ref.BooleanRef()
        // withContext suspends the caller until the block finishes, so element is read only after
        // the fetch returns. mContext!! throws NullPointerException for a null context, and that
        // exception surfaces from this call.
        withContext(Dispatchers.IO)
        {
            fetchTutorDetails(mContext!!, tutorid, this@MainActivity, returnValue)
        }
        return returnValue.element
    }

    /**
     * Same shape as getTutorDetails, with the subject, grade and section ids passed through
     * unchanged in that order.
     */
    suspend fun getLearnerCompetencies(mContext: Context?, subjectId: Int, gradeId: Int, sectionId: Int): Boolean {
        val returnValue = Ref.BooleanRef()
        withContext(Dispatchers.IO)
        {
            fetchLearnerCompetencies(mContext!!, subjectId, gradeId, sectionId, this@MainActivity, returnValue)
        }
        return returnValue.element
    }

    suspend fun getViewLearnJourneyProgress(mContext: Context?, subjectId: Int, gradeId: Int, sectionId: Int): Boolean {
        val returnValue = Ref.BooleanRef()
        withContext(Dispatchers.IO)
        {
            // A new loader object is built for each call, and its load() runs on the IO
            // dispatcher.
            LearnJourneyProgressLoader(mContext!!, subjectId, gradeId, sectionId, this@MainActivity, returnValue).load()
        }
        return returnValue.element
    }

    /**
     * Identical to getLearnerCompetencies except that the call goes to fetchLearnerLevels.
     */
    suspend fun getLearnerLevels(mContext: Context?, subjectId: Int, gradeId: Int, sectionId: Int): Boolean {
        val returnValue = Ref.BooleanRef()
        withContext(Dispatchers.IO)
        {
            fetchLearnerLevels(mContext!!, subjectId, gradeId, sectionId, this@MainActivity, returnValue)
        }
        return returnValue.element
    }



    /**
     * Adds strandId and competencyId after the section id; all five ints reach the loader in the
     * listed order.
     */
    suspend fun getViewSubCompetencies(mContext: Context?, subjectId: Int, gradeId: Int, sectionId: Int, strandId : Int, competencyId : Int): Boolean {
        val returnValue = Ref.BooleanRef()
        withContext(Dispatchers.IO)
        {
            SubCompetenciesLoader(mContext!!, subjectId, gradeId, sectionId, strandId, competencyId, this@MainActivity, returnValue).load()
        }
        return returnValue.element
    }

    /**
     * min and max are passed unchanged to the loader after the three ids.
     */
    suspend fun getViewStudentLearnerProgress(mContext: Context?, subjectId: Int, gradeId: Int, sectionId: Int,min : Int, max : Int): Boolean {
        val returnValue = Ref.BooleanRef()
        withContext(Dispatchers.IO)
        {
            StudentLearnerProgressLoader(mContext!!, subjectId, gradeId, sectionId, min, max, this@MainActivity, returnValue).load()
        }
        return returnValue.element
    }

    /**
     * Same argument order as getViewStudentLearnerProgress, but the call goes to
     * StudentLearnerLevelsLoader.
     */
    suspend fun getViewStudentsLearnerLevels(mContext: Context?, subjectId: Int, gradeId: Int, sectionId: Int,min : Int, max : Int): Boolean {
        val returnValue = Ref.BooleanRef()
        withContext(Dispatchers.IO)
        {
            StudentLearnerLevelsLoader(mContext!!, subjectId, gradeId, sectionId, min, max, this@MainActivity, returnValue).load()
        }
        return returnValue.element
    }

    /**
     * Unlike the other fetches, fetchLessonPlan is not given the activity, only the context, ids
     * and result holder.
     */
    suspend fun getLessonPlan(mContext: Context?, subjectId: Int, gradeId: Int): Boolean {
        val returnValue = Ref.BooleanRef()
        withContext(Dispatchers.IO)
        {
            fetchLessonPlan(mContext!!, subjectId, gradeId, returnValue)
        }
        return returnValue.element
    }

    suspend fun getLearningvaultTreeByTopicId1(mContext: Context?, topicId: Int, tutorid: String?): Boolean {
        val returnValue = Ref.BooleanRef()
        withContext(Dispatchers.IO)
        {
            // tutorid!! throws NullPointerException inside the IO block when the id is null, so
            // the fetch is not called and the exception reaches the caller.
            fetchLearningvaultTreeByTopicId1(mContext!!, topicId, tutorid!!, returnValue)
        }
        return returnValue.element
    }

    suspend fun getChangeTutorPassword(mContext: Context?, tutorid: String?, oldpassword: String?, newPassword: String?): Boolean {
        val returnValue = Ref.BooleanRef()
        withContext(Dispatchers.IO)
        {
            // Each of the three strings is asserted non-null before the call. The first null one
            // throws, and fetchChangeTutorPassword is not run.
            fetchChangeTutorPassword(mContext!!, tutorid!!, oldpassword!!, newPassword!!, returnValue)
        }
        return returnValue.element
    }


}
