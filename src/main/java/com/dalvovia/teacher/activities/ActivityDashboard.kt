/*
 * Hosts the teacher's main screen: a drawer menu, a grade/section/subject filter bar above a
 * fragment container, and a change-password panel. On creation it loads the tutor's rows on the IO
 * dispatcher, shows the dashboard and turns those rows into the grade list. Picking a grade fills
 * sections and subjects, and picking a section or subject narrows them further. Every filter
 * change writes the chosen ids into the companion fields and calls displayData, which reloads
 * whichever screen currentFragment names through loadFragment. loadFragment and onBackPressed
 * share fragmentFlag, currentFragment and the named back-stack entries, and together decide when
 * back returns to the dashboard and when it closes the activity.
 */
package com.dalvovia.teacher.activities

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.dalvovia.teacher.R
import com.dalvovia.teacher.base.config.StorageManager
import com.dalvovia.teacher.data.StudentDetails
import com.dalvovia.teacher.data.TutorData
import com.dalvovia.teacher.fragments.FragmentDashboard
import com.dalvovia.teacher.fragments.FragmentLearnerLevel
import com.dalvovia.teacher.fragments.FragmentLearnerProgress
import com.dalvovia.teacher.fragments.LearnJourneyFragment
import com.dalvovia.teacher.fragments.LearnerCompetenciesFragment
import com.dalvovia.teacher.fragments.ViewSubCompetenciesFragment
import com.dalvovia.teacher.spinner.PBSpinner
import com.dalvovia.teacher.spinner.SpinnerDataAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pl.droidsonroids.gif.GifImageView

/**
 * Registers itself as a drawer listener so the header can swap between the title and the user name
 * as the drawer opens and closes.
 */
class ActivityDashboard : AppCompatActivity(), DrawerLayout.DrawerListener {

    lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    lateinit var txtHeader: TextView
    lateinit var txtUserName: TextView
    /**
     * Shown by displayData and by the learner-journey menu item; this class hides it again only
     * for the dashboard and for unmatched screens.
     */
    lateinit var loading_gif: GifImageView

    lateinit var navigate_to_student_img: ImageView
    /**
     * The change-password panel. It is never shown together with frameLayout and headerRow2: the
     * menu, home and close handlers show one side and hide the other.
     */
    lateinit var forgot_password_containter: ConstraintLayout
    lateinit var imgBackBtn: ImageView
    lateinit var headerLayout: ConstraintLayout
    lateinit var headerDivider: View
    lateinit var headerRow2: ConstraintLayout
    lateinit var imgHome: ImageView
    lateinit var frameLayout: FrameLayout


    lateinit var currentPasscodeTxt: TextInputEditText
    lateinit var newPasscodeTxt: TextInputEditText
    lateinit var confirmPasscodeTxt: TextInputEditText
    lateinit var closeForgotContainer: ImageView
    lateinit var updatePassccodeBtn: Button
    lateinit var mParent: ConstraintLayout

    lateinit var gradeSpinner: ConstraintLayout
    lateinit var tv_spinner_data: TextView
    /**
     * The grade dropdown list. Every other tappable area on the screen hides it, so it closes on
     * an outside tap.
     */
    lateinit var rv_filter: RecyclerView
    lateinit var iv_drop_down: ImageView
    /**
     * Stays -1 until the first grade pick. It is handed to each new SpinnerDataAdapter and updated
     * from the position that adapter's callback reports.
     */
    var positionSelected: Int = -1
    /**
     * Empty until a grade is picked. The learner-journey menu item refuses to open while it is
     * empty, and the spinner listeners look it up in gradeHashMap with !!.
     */
    var gradeSelected : String = ""
    var sectionSelected : String = ""
    var subjectSelected : String = ""

    /**
     * Rows that each hold a grade, a section and a subject with their names and ids; all three
     * filters are derived from these rows.
     */
    var tutorDetails: ArrayList<TutorData> = ArrayList()
    /**
     * Searched by grade id when opening the student app; the first row whose GradeId matches
     * supplies the student id and password.
     */
    var studentDetails: ArrayList<StudentDetails> = ArrayList()

    /**
     * Starts as the single "Select" placeholder. After the load it holds every grade name except
     * the one currently chosen.
     */
    var gradeNameArrayList: ArrayList<String> = ArrayList()

    lateinit var sectionSpinner: PBSpinner
    lateinit var subjectSpinner: PBSpinner
    var isSelectAddedFirstime: Boolean = false


    /**
     * Maps grade name to id in first-seen order. Because it is a LinkedHashMap, the dropdown keeps
     * the order of the rows and each grade appears once.
     */
    var gradeHashMap = LinkedHashMap<String, Int>()
    var sectionNameArrayList: ArrayList<String> = ArrayList()
    val sectionHashMap = LinkedHashMap<String, Int>()
    var subjectNameArrayList: ArrayList<String> = ArrayList()
    val subjectHashMap = LinkedHashMap<String, Int>()
    /**
     * loadFragment uses the same literal back-stack name directly rather than this field.
     */
    var ROOT_FRAGMENT = "root.fragment"
    var OTHER_FRAGMENT = "other.fragment"

    /**
     * Gates the student-app button, which shows "No Student is Mapped" while this is false.
     */
    var isStudentMapped = false

    lateinit var drawerLayout: DrawerLayout

    lateinit var context: Context
    lateinit var navigationView: NavigationView

    lateinit var imgMenu: ImageView

    /**
     * Holds the flag of the last loadFragment call: 0 for the root dashboard, 1 for everything
     * else. onBackPressed finishes the activity when it is 0.
     */
    var fragmentFlag = 0

    /**
     * Tracks the drawer state only as toggled by the menu button; swipes and other ways of closing
     * the drawer do not update it.
     */
    var isOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        context = this
        navigate_to_student_img = findViewById(R.id.navigate_student_img)
        txtUserName = findViewById(R.id.txtUserName)
        txtHeader = findViewById(R.id.txtHeader)
        headerLayout = findViewById(R.id.header_layout)
        imgHome = findViewById(R.id.imgHome)
        imgBackBtn = findViewById(R.id.imgBackBtn)
        forgot_password_containter = findViewById(R.id.forgot_password_containter)
        headerRow2 = findViewById(R.id.headerRow2)
        headerDivider = findViewById(R.id.headerDivider)
        frameLayout = findViewById(R.id.frameLayout)

        closeForgotContainer = findViewById(R.id.closeForgotContainer)
        updatePassccodeBtn = findViewById(R.id.updatePassccodeBtn)
        currentPasscodeTxt = findViewById(R.id.currentPasscodeTxt)
        newPasscodeTxt = findViewById(R.id.newPasscodeText)
        confirmPasscodeTxt = findViewById(R.id.confirmPasscodeTxt)
        gradeSpinner = findViewById(R.id.gradeSpinner)
        sectionSpinner = findViewById(R.id.sectionSpinner)
        subjectSpinner = findViewById(R.id.subjectSpinner)
        navigationView = findViewById(R.id.navigationView)

        imgMenu = findViewById(R.id.imgMenu)

        drawerLayout = findViewById(R.id.my_drawer_layout)
        loading_gif = findViewById(R.id.loading_gif)
        // Before the tutor-details load: a reply that comes back at once runs loadFragment here.
        rv_filter = findViewById(R.id.rv_filter)

        // The header user name comes from local storage, so it shows before any network call
        // finishes.
        txtUserName.text = StorageManager(context).getTutorName()

        drawerLayout.addDrawerListener(this)
        // Each list starts with a "Select" placeholder so the spinners have an entry before the
        // tutor rows arrive. The listeners ignore it, and the first real pick removes it from the
        // grade list.
        gradeNameArrayList.add("Select")
        sectionNameArrayList.add("Select")
        sectionSpinner.setItems(sectionNameArrayList)
        subjectNameArrayList.add("Select")
        subjectSpinner.setItems(subjectNameArrayList)

        // Runs on the main thread; only the request inside getTutorDetails moves to the IO
        // dispatcher, so the map and list updates below happen on the UI thread.
        lifecycleScope.launch {

            if (getTutorDetails(
                    context,
                    StorageManager(context).getTutorId()
                )
            )  {
                // The dashboard goes in as the root entry (flag 0) only when the load succeeds. On
                // failure the container stays empty and the grade list keeps its placeholder.
                loadFragment(FragmentDashboard(),0,"FragmentDashboard")

                // A grade can appear in many rows but becomes only one key: put keeps the key's
                // first position and takes the id of the last row with that name. For example,
                // rows G1/A, G1/B and G2/A give the keys [G1, G2].
                for (i in tutorDetails.indices) {
                    gradeHashMap.put(
                        tutorDetails[i].gradeName.toString(),
                        tutorDetails[i].gradeId
                    )

                }
                // Clearing first drops the "Select" placeholder, so the dropdown lists only real
                // grades.
                gradeNameArrayList.clear()
                gradeNameArrayList.addAll(gradeHashMap.keys)

            }

            // Launched whether or not the tutor load succeeded, so the student mapping is
            // refreshed either way.
            lifecycleScope.launch {
                loadStudentMapped()
            }


        }


        mParent = findViewById(R.id.mParent1)
        gradeSpinner = findViewById(R.id.gradeSpinner)
        tv_spinner_data = findViewById(R.id.tv_spinner_data)
        iv_drop_down = findViewById(R.id.iv_drop_down)
        // Toggles the dropdown. When opening, the adapter is rebuilt so it reflects the current
        // grade list, and bringToFront keeps the list above the fragment container; the arrow icon
        // follows the state.
        gradeSpinner.setOnClickListener {

            if (rv_filter.visibility != View.GONE) {

                rv_filter.visibility = View.GONE
                iv_drop_down.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.iv_drop_down
                    )
                )

            } else {
                iv_drop_down.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.iv_drop_up
                    )
                )
                setAdapter()
                rv_filter.visibility = View.VISIBLE
                rv_filter.bringToFront()

            }

        }



        // Taps on the parent, the other two spinners and the fragment container all just close the
        // grade dropdown.
        mParent.setOnClickListener {
            rv_filter.visibility = View.GONE

        }

        sectionSpinner.setOnClickListener {
            rv_filter.visibility = View.GONE
        }


        subjectSpinner.setOnClickListener {
            rv_filter.visibility = View.GONE
        }
        frameLayout.setOnClickListener {
            rv_filter.visibility = View.GONE
        }


        sectionSpinner.setOnItemSelectedListener(object : PBSpinner.OnItemSelectedListener<String> {

            override fun onItemSelected(
                view: PBSpinner?,
                position: Int,
                id: Long,
                item: String?
            ) {

                // Skips the placeholder and a re-pick of the section already chosen, so choosing
                // the same section again does not reload the screen.
                if (item != "Select" && sectionSelected != item) {
                    gradeNameArrayList.remove("Select")
                    sectionSpinner.setDropdownHeight(0)
                    val sectionId = sectionHashMap[item]
                    sectionSelected = item!!

                    // Subjects are matched on sectionId alone, across all rows. For example, rows
                    // (A id 10, Math 5), (A id 10, Science 6) and (B id 11, Math 5): picking A
                    // gives [Math, Science], with Math as the default.
                    subjectHashMap.clear()
                    for (i in tutorDetails.indices) {
                        if (tutorDetails[i].sectionId == sectionHashMap[sectionSelected]) {
                            subjectHashMap.put(
                                tutorDetails[i].subjectName.toString(),
                                tutorDetails[i].subjectId
                            )
                        }
                    }
                    subjectNameArrayList.clear()
                    subjectNameArrayList.addAll(subjectHashMap.keys)
                    subjectSpinner.setItems(subjectNameArrayList)
                    // The first subject becomes the default. This needs the section to have at
                    // least one subject row; [0] throws otherwise.
                    subjectSelected = subjectNameArrayList[0]

                    subjectSpinner.setBackground(R.drawable.spinner_bg_two)

                    // These lookups use !!, so they rely on a grade having been picked in
                    // setAdapter first. The section list only holds real names after that pick.
                    ActivityDashboard.requireGradeId = gradeHashMap[gradeSelected]!!
                    ActivityDashboard.requiredSectionId = sectionId!!
                    ActivityDashboard.requiredSubjectId = subjectHashMap[subjectSelected]!!
                    ActivityDashboard.requiredSubjectName = subjectSelected
                    val gradeId = gradeHashMap[gradeSelected]!!

                    // With the example above this becomes displayData(gradeId, 10, 5), which
                    // reloads the current screen with the new filter.
                    displayData(
                        gradeId, sectionId,
                        subjectHashMap[subjectSelected]!!
                    )
                }
            }
                }
        )

        subjectSpinner.setOnItemSelectedListener(object : PBSpinner.OnItemSelectedListener<String> {

            override fun onItemSelected(
                view: PBSpinner?,
                position: Int,
                id: Long,
                item: String?
            ) {
                // Unlike the section listener, this does not filter out a re-pick of the same
                // subject, so choosing it again reloads the screen.
                if (item != "Select") {
                    gradeNameArrayList.remove("Select")
                    sectionSpinner.setDropdownHeight(0)

                    subjectSelected =
                        item!!

                    val subjectId = subjectHashMap[item]

                    val selectedSectionName = sectionSelected
                    // Grade and section come from the earlier picks; only the subject id changes,
                    // looked up by the chosen name.
                    ActivityDashboard.requireGradeId = gradeHashMap[gradeSelected]!!
                    ActivityDashboard.requiredSectionId = sectionHashMap[selectedSectionName]!!
                    ActivityDashboard.requiredSubjectId = subjectId!!
                    ActivityDashboard.requiredSubjectName = subjectSelected
                    val gradeId = gradeHashMap[gradeSelected]!!

                    displayData(
                        gradeId, sectionHashMap[selectedSectionName]!!,
                        subjectId
                    )
                }
            }

        }
        )


        // Home always resets to the dashboard as the root entry, closes the password panel and
        // restores the container and filter row.
        imgHome.setOnClickListener {

            rv_filter.visibility = View.GONE
            txtHeader.text = "Dashboard"
            loadFragment(FragmentDashboard(), 0, "FragmentDashboard")

            forgot_password_containter.visibility = View.GONE
            imgHome.visibility = View.GONE
            frameLayout.visibility = View.VISIBLE
            headerRow2.visibility = View.VISIBLE

        }


        imgBackBtn.setOnClickListener {
            rv_filter.visibility = View.GONE
            onBackPressed()
        }


        // The toggle is rebuilt on every tap. Removing the previous one first keeps a single
        // toggle registered with the drawer.
        imgMenu.setOnClickListener {
            rv_filter.visibility = View.GONE
            if (::actionBarDrawerToggle.isInitialized) drawerLayout.removeDrawerListener(actionBarDrawerToggle)
            actionBarDrawerToggle =
                ActionBarDrawerToggle(
                    this@ActivityDashboard, drawerLayout, R.string.nav_open,
                    R.string.nav_close
                )

            drawerLayout.addDrawerListener(actionBarDrawerToggle)
            actionBarDrawerToggle.syncState()
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // Opens the drawer if it is closed and closes it otherwise; isOpen mirrors that
            // choice.
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.openDrawer(GravityCompat.START)
                isOpen = true
            } else {
                drawerLayout.closeDrawer(GravityCompat.START)
                isOpen = false
            }

        }


        // isStudentMapped is read right after the launch, without waiting for loadStudentMapped to
        // finish.
        navigate_to_student_img.setOnClickListener {
            rv_filter.visibility = View.GONE
            lifecycleScope.launch {
                loadStudentMapped()
            }

            if (isStudentMapped) {
                // Opens the student app for the selected grade's student, or its store page
                try {
                    var studentId = ""
                    var password = ""

                    // Takes the first student whose grade id equals the currently required grade.
                    // An empty id means no grade is chosen or none matches, and the toast is shown
                    // instead.
                    for (i in studentDetails) {
                        if (ActivityDashboard.requireGradeId == i.GradeId) {
                            studentId = i.StudentId
                            password = i.Password
                            break
                        }
                    }
                    // If the student app is installed, it gets a view intent aimed at its package
                    // carrying the student's id and password; otherwise its store page opens.
                    val appInstalledOrNot = appInstalledOrNot("com.dalvovia.inspire")
                    if (studentId.isNotEmpty()) {
                        if (appInstalledOrNot) {
                            val dataJson =
                                "http://teacherlogin?userId=" + studentId + "&password=" + password + "&fromTeacher=true&schoolId=932"
                            startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(dataJson))
                                    .setPackage("com.dalvovia.inspire")
                            )
                        } else {
                            val url =
                                "https://play.google.com/store/apps/details?id=com.dalvovia.inspire&hl=en_US"
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    } else {
                        Toast.makeText(this@ActivityDashboard.context, "Please select grade", Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    // Any failure, such as no activity handling the intent, falls back to opening
                    // the store page.
                    Log.d("Exception", "Excpt$e")
                    val url = "https://play.google.com/store/apps/details?id=com.dalvovia.inspire"
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }

            } else {
                Toast.makeText(this@ActivityDashboard.context, "No Student is Mapped", Toast.LENGTH_SHORT).show()
            }
        }


        // Handle navigation view item clicks here.
        navigationView.setNavigationItemSelectedListener { menuItem ->

            when (menuItem.itemId) {
                // Shows the container again in case the password panel was open, then loads the
                // dashboard as the root entry.
                R.id.nav_dashboard -> {


                    forgot_password_containter.visibility = View.GONE
                    headerRow2.visibility = View.VISIBLE
                    frameLayout.visibility = View.VISIBLE
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    loadFragment(FragmentDashboard(), 0, "FragmentDashboard")

                }

                R.id.nav_learn_journey -> {

                    forgot_password_containter.visibility = View.GONE
                    headerRow2.visibility = View.VISIBLE
                    frameLayout.visibility = View.VISIBLE
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    // The journey screen needs a chosen grade. gradeSelected stays empty until a
                    // real grade is picked, so the toast shows instead.
                    if (gradeSelected == "") {
                        Toast.makeText(context, "Please select a grade.", Toast.LENGTH_SHORT).show()
                    } else {
                        loading_gif.visibility = View.VISIBLE
                        txtHeader.text = "Learner Journey"
                        loadFragment(LearnJourneyFragment(), 1, "LearnJourneyFragment")
                    }


                }
                // Swaps the fragment area and filter row for the password panel, with the home
                // icon visible as the way back.
                R.id.nav_change_password -> {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    forgot_password_containter.visibility = View.VISIBLE
                    imgHome.visibility = View.VISIBLE
                    frameLayout.visibility = View.GONE
                    headerRow2.visibility = View.GONE

                }

                // Logout clears the stored login flag and the required grade id, then replaces
                // this activity with the login screen. The other companion ids keep their values.
                R.id.nav_logout -> {
                    forgot_password_containter.visibility = View.GONE
                    StorageManager(context).setUserLogin(false)
                    ActivityDashboard.requireGradeId = 0
                    startActivity(
                        Intent(
                            context,
                            LoginActivity::class.java
                        )
                    )
                    finish()
                }
            }
            // Returning true marks the item as handled, so the navigation view shows it as
            // selected.
            true
        }

        closeForgotContainer.setOnClickListener {
            forgot_password_containter.visibility = View.GONE
            imgHome.visibility = View.GONE
            frameLayout.visibility = View.VISIBLE
            headerRow2.visibility = View.VISIBLE
        }

        // The current password is checked against the locally stored one before any request is
        // made. Only "success" leads to updatePasscode; any other result is the message that gets
        // shown.
        updatePassccodeBtn.setOnClickListener {

            val currentPassword = currentPasscodeTxt.text.toString()
            val newPassword = newPasscodeTxt.text.toString()

            val confirmPasscode = confirmPasscodeTxt.text.toString()
            val passcodeFromApi = StorageManager(context).getPassword()
            val verificationMsg = verifyDetails(
                currentPassword,
                newPassword,
                confirmPasscode,
                passcodeFromApi
            )
            if (verificationMsg == "success") {
                lifecycleScope.launch {
                    updatePasscode(newPassword)
                }
            } else {
                Toast.makeText(context, verificationMsg, Toast.LENGTH_SHORT).show()
            }

        }

    }

    /**
     * getPackageInfo throws when the package is not installed, so any exception is read as "not
     * installed".
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm: PackageManager = context.packageManager
        var app_installed: Boolean

        try {
            pm.getPackageInfo(uri, 0)
            app_installed = true
        } catch (e: Exception) {
            Log.d("playstore error",e.toString())
            app_installed = false
        }
        return app_installed
    }

    /**
     * "-1" marks that no grade has been picked yet; setAdapter uses it to decide whether a
     * previous grade must go back into the list.
     */
    private var previousGradeSelected = "-1"
    fun getPreviousGradeSelected(): String {
        return previousGradeSelected
    }

    fun setPreviousGradeSelected(previousGradeSelected: String) {
        this.previousGradeSelected = previousGradeSelected
    }

    /**
     * Builds the grade dropdown over the live gradeNameArrayList. Its callback applies a grade
     * pick: it fills sections from that grade's rows, takes the first section and its subjects as
     * defaults, writes the companion ids and reloads the current screen through displayData.
     */
    private fun setAdapter() {
        rv_filter.layoutManager = LinearLayoutManager(context)
        rv_filter.adapter =
            SpinnerDataAdapter(

                gradeNameArrayList, positionSelected
            ) { text: String, pos: Int ->

                positionSelected = pos
                rv_filter.visibility = View.GONE
                iv_drop_down.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.iv_drop_down
                    )
                )
                // The "Select" placeholder, listed until the tutor details load, has no sections
                if (!gradeHashMap.containsKey(text)) return@SpinnerDataAdapter


                tv_spinner_data.text = text
                gradeSelected = text


                // The previously chosen grade goes back into the list, the new one is taken out
                if (previousGradeSelected == "-1") {
                    previousGradeSelected = text
                    gradeNameArrayList.remove(text)
                } else {
                    // For example, with list [G1, G3] and G2 chosen, picking G3 adds G2 and
                    // removes G3, giving [G1, G2] after sorting. The sort is plain string order,
                    // so "G10" comes before "G2".
                    gradeNameArrayList.add(previousGradeSelected)
                    gradeNameArrayList.remove(text)
                    previousGradeSelected = text
                    gradeNameArrayList.sort()
                }

                // Sections are rebuilt from rows whose grade name equals the picked text; the
                // LinkedHashMap keeps the first section seen as its first entry.
                sectionHashMap.clear()

                for (i in tutorDetails.indices) {
                    if (tutorDetails[i].gradeName == text)
                        sectionHashMap.put(
                            tutorDetails[i].sectionName.toString(),
                            tutorDetails[i].sectionId
                        )

                }
                // The first section in insertion order becomes the default; next() needs at least
                // one matching row.
                val sectionEntries = sectionHashMap.entries.iterator().next()

                sectionNameArrayList.clear()
                sectionNameArrayList.addAll(sectionHashMap.keys)



                sectionSpinner.setItems(sectionNameArrayList)

                sectionSpinner.setBackground(R.drawable.spinner_bg_two)

                // Finds the subjects for that default section, matched on its id across all rows,
                // the same way the section listener does.
                subjectHashMap.clear()
                for (i in tutorDetails.indices) {
                    if (tutorDetails[i].sectionId == sectionHashMap[sectionEntries.key]) {
                        subjectHashMap.put(
                            tutorDetails[i].subjectName.toString(),
                            tutorDetails[i].subjectId
                        )
                    }
                }

                val subjectKeysList =
                    ArrayList(subjectHashMap.keys)
                // subjectNameArrayList is left empty here. The spinner gets the separate
                // subjectKeysList, and the section listener later refills subjectNameArrayList
                // itself.
                subjectNameArrayList.clear()
                subjectSpinner.setItems(ArrayList<String>())
                subjectSpinner.setItems(subjectKeysList)
                subjectSpinner.setBackground(R.drawable.spinner_bg_two)
                // The defaults are the first section and the first subject; their ids feed both
                // the companion fields and displayData.
                sectionSelected =
                    sectionNameArrayList[0]
                subjectSelected =
                    subjectKeysList[0]
                val selectedSectionId = sectionHashMap[sectionNameArrayList[0]]
                val selectedSubjectId = subjectHashMap[subjectKeysList[0]]
                ActivityDashboard.requireGradeId = gradeHashMap[gradeSelected]!!
                ActivityDashboard.requiredSectionId = selectedSectionId!!
                ActivityDashboard.requiredSubjectId = selectedSubjectId!!
                ActivityDashboard.requiredSubjectName = subjectSelected


                val gradeId = gradeHashMap[gradeSelected]!!

                // sectionEntries.value is the same id as selectedSectionId, since both come from
                // the first section entry.
                displayData(gradeId, sectionEntries.value, selectedSubjectId)
            }
    }


    /**
     * Commits the fragment into frameLayout and records flag in fragmentFlag. Flag 0 makes it the
     * single root entry; any other flag lets the tag pick a named back-stack entry.
     */
    fun loadFragment(fragment: Fragment, flag: Int, fragmentTag: String = "") {
        rv_filter.visibility = View.GONE
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        this.fragmentFlag = flag
        // Home shows on every screen except one tagged "FragmentDashboard"; the default empty tag
        // counts as not the dashboard.
        if (fragmentTag != "FragmentDashboard")  {
            imgHome.visibility = View.VISIBLE
        } else {
            imgHome.visibility = View.GONE
        }
        // popBackStack is queued before this transaction commits, so older root entries are
        // removed first and exactly one "root.fragment" entry remains.
        if (flag == 0) {
            transaction.add(R.id.frameLayout, fragment)
            fm.popBackStack("root.fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            transaction.addToBackStack("root.fragment")
        } else {

            // Unknown tags, including the default empty tag, map to an empty name.
            val backStackName = when (fragmentTag) {
                "FragmentLearnerLevel" -> {
                    "learner_level.fragment"
                }
                "FragmentSubLearnerLevel" -> {
                    "sub.learner.level.fragment"
                }
                "FragmentDashboard" -> {
                    "dashboard.fragment"
                }
                "FragmentLearnerProgress" -> {
                    "learner.progress.fragment"
                }

                "FragmentSubLearnerProgress" -> {
                    "sub.learner.progress.fragment"
                }

                "LearnJourneyFragment" -> {
                    "learn_journey.fragment"
                }
                "ViewSubCompetenciesFragment" -> {
                    "view.sub.competencies.fragment"
                }

                "LearnerCompetenciesFragment" -> {
                    "learner.competencies.fragment"
                }
                else -> ""
            }

            // When the tag differs from currentFragment, the screen is replaced and pushed. When
            // it matches, as when displayData reloads the same screen after a filter change, the
            // old entry of that name is popped and a fresh one pushed, so repeated reloads do not
            // pile up on the stack.
            if (currentFragment != fragmentTag) {
                transaction.replace(R.id.frameLayout, fragment)
                transaction.addToBackStack(backStackName)
            } else {
                transaction.add(R.id.frameLayout, fragment)
                fm.popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                transaction.addToBackStack(backStackName)
            }
        }

        transaction.commit()
    }

    /**
     * Inserts one fixed value under the "data" column into the app's content provider, then
     * confirms with a toast.
     */
    private fun sendContentProviderData() {
        val resolver = this.contentResolver
        val uri = Uri.parse("content://com.dalvovia.teacher.provider/mystring")
        val values = ContentValues().apply {
            put("data", "Hello, check!")
        }
        resolver.insert(uri, values)

        Toast.makeText(context, "data sent", Toast.LENGTH_SHORT).show()

    }


    /**
     * Runs its checks in a fixed order and returns the first failure's message: empty current,
     * empty new, empty confirm, current unlike stored, new unlike confirm. For example, current
     * 1234, stored 1234, new 5678 and confirm 5679 give the not-matching message; when every check
     * passes it returns "success". The !! means callers must pass non-null text, which the click
     * handler does through toString().
     */
    fun verifyDetails(
        currentPasswordTxt: String,
        newPasscodeTxt: String?,
        confirmPasscodeTxt: String?,
        passcodeFromApi: String
    ): String {
        if (currentPasswordTxt.isEmpty()) {
            return "Please enter current password "
        }
        if (newPasscodeTxt!!.isEmpty()) {
            return "Please enter new password "
        }
        if (confirmPasscodeTxt!!.isEmpty()) {
            return "Please enter confirm password "
        }
        if (currentPasswordTxt != passcodeFromApi) {
            return "Current password is not correct"
        }
        return if (newPasscodeTxt != confirmPasscodeTxt) {
            "New password and confirm password are not matching"
        } else
            "success"
    }


    /**
     * Runs the request on the IO dispatcher with this activity passed along and returns its
     * Boolean once it completes; the caller resumes on its own dispatcher.
     */
    suspend fun getTutorDetails(mContext: Context, tutorId: String): Boolean {
        var status = false
        withContext(Dispatchers.IO) {
            status = getTutorDetailsRequest(mContext, tutorId, this@ActivityDashboard)
        }
        return status
    }

    /**
     * Follows the same pattern as getTutorDetails, for the tutor's students.
     */
    suspend fun getTutorStudent(mContext: Context, tutorId: String): Boolean {
        var status = false

        withContext(Dispatchers.IO) {
            status = getTutorStudentRequest(mContext, tutorId, this@ActivityDashboard)
        }
        return status
    }

    /**
     * Follows the same IO pattern for the password change; the result is only the request's
     * Boolean.
     */
    suspend fun getChangeTutorPassword(
        mContext: Context,
        tutorid: String,
        oldpassword: String,
        newPassword: String
    ): Boolean {
        var status = false
        withContext(Dispatchers.IO) {
            status = changeTutorPasswordRequest(mContext, tutorid, oldpassword, newPassword)
        }
        return status
    }

    /**
     * super.onBackPressed runs first, so the checks below see the state after the back-stack pop
     * or finish.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        // Restores the full header if it was hidden.
        if (headerLayout.visibility == View.GONE) {
            headerLayout.visibility = View.VISIBLE
            headerRow2.visibility = View.VISIBLE
            headerDivider.visibility = View.VISIBLE

        }

        // With one entry left, the menu icon replaces the back arrow.
        if (supportFragmentManager.backStackEntryCount == 1) {
            imgMenu.visibility = View.VISIBLE
            imgBackBtn.visibility = View.GONE
        }

        if (currentFragment != "FragmentDashboard") {
            // Back from one of these four screens pushes a new dashboard under an unnamed entry
            // rather than staying on the popped state, and resets the header to "Dashboard".
            if (currentFragment == "LearnJourneyFragment" || currentFragment == "LearnerCompetenciesFragment"
                || currentFragment == "FragmentLearnerProgress" || currentFragment == "FragmentLearnerLevel"
            ) {

                imgHome.visibility = View.GONE
                imgBackBtn.visibility = View.GONE
                txtHeader.text = "Dashboard"
                txtHeader.visibility = View.VISIBLE
                val fragment: Fragment = FragmentDashboard()

                val fm = supportFragmentManager
                val transaction = fm.beginTransaction()
                transaction.replace(R.id.frameLayout, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }else  if (currentFragment == "ViewSubCompetenciesFragment") {
                txtHeader.text = "Learner Competencies"
                txtHeader.visibility = View.VISIBLE
            }else{
                imgHome.visibility = View.VISIBLE
            }




        } else {
            imgHome.visibility = View.GONE
        }

        // fragmentFlag is set only by loadFragment, so the dashboard pushed above leaves it
        // unchanged. If the last load was a root load, the activity finishes after the pop.
        if (fragmentFlag == 0) {
            finish()
        }
    }


    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    /**
     * While the drawer is open, the header shows the user name in place of the title and the
     * student icon; closing the drawer reverses this.
     */
    override fun onDrawerOpened(drawerView: View) {
        txtHeader.visibility = View.GONE
        navigate_to_student_img.visibility = View.GONE
        txtUserName.visibility = View.VISIBLE
    }

    override fun onDrawerClosed(drawerView: View) {
        txtHeader.visibility = View.VISIBLE
        navigate_to_student_img.visibility = View.VISIBLE
        txtUserName.visibility = View.GONE

    }

    override fun onDrawerStateChanged(newState: Int) {

    }


    /**
     * Fills the grade list from the gradeHashMap keys, attaches ArrayAdapters over the section and
     * subject lists, and adds a FragmentDashboard tagged "dashboard". It bypasses loadFragment, so
     * fragmentFlag and the home icon are left as they were and the back-stack entry is unnamed.
     */
    fun bindData() {
        gradeNameArrayList.clear()
        gradeNameArrayList.addAll(gradeHashMap.keys)

        val adapterGrade =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, gradeNameArrayList)
        adapterGrade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        val adapterSection =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, sectionNameArrayList)
        adapterSection.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sectionSpinner.setAdapter(adapterSection)

        val adapterSubject =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, subjectNameArrayList)
        adapterSubject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        subjectSpinner.setAdapter(adapterSubject)


        val dashboardFragment = FragmentDashboard()
        val arguments = Bundle()
        dashboardFragment.setArguments(arguments)

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.add(
            R.id.frameLayout,
            dashboardFragment,
            "dashboard"
        )
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Hold the latest ids passed to displayData.
     */
    var gradeIdSelected = 0
    var sectionIdSelected = 0
    var subjectIdSelected = 0

    /**
     * Kept in the companion so they are shared process-wide and outlive this activity instance;
     * they are set on every grade, section or subject pick.
     */
    companion object {
        var requireGradeId = 0
        var requiredSectionId = 0
        var requiredSubjectId = 0
        var requiredSubjectName: String = ""
        /**
         * Compared against fragment tags by loadFragment, onBackPressed and displayData; it is
         * never assigned in this class.
         */
        var currentFragment = ""
    }

    /**
     * Stores the ids, shows the loading indicator and reloads the screen currentFragment names
     * with flag 1, so loadFragment takes its same-tag path and swaps the entry. The dashboard and
     * unknown screens hide the indicator at once; the others leave it visible.
     */
    fun displayData(
        gradeId: Int, sectionId: Int,
        subjectId: Int
    ) {
        loading_gif.visibility = View.VISIBLE
        gradeIdSelected = gradeId
        sectionIdSelected = sectionId
        subjectIdSelected = subjectId



        when (currentFragment) {

            "LearnJourneyFragment" -> {
                loadFragment(LearnJourneyFragment(), 1,"LearnJourneyFragment")
            }


            "FragmentLearnerProgress" -> {
                loadFragment(FragmentLearnerProgress(), 1,"FragmentLearnerProgress")
            }

            "FragmentDashboard" -> {

                // Reloading the dashboard with flag 1 rather than 0 also sets fragmentFlag to 1,
                // so back no longer finishes the activity right away.
                loading_gif.visibility = View.GONE
                loadFragment(FragmentDashboard(),1,"FragmentDashboard")

            }

            "LearnerCompetenciesFragment" -> {
                loadFragment(LearnerCompetenciesFragment(),1,"LearnerCompetenciesFragment")
            }
            "FragmentLearnerLevel" -> {
                loadFragment(FragmentLearnerLevel(),1,"FragmentLearnerLevel")
            }
            "ViewSubCompetenciesFragment" -> {
                loadFragment(ViewSubCompetenciesFragment(),1,"ViewSubCompetenciesFragment")
            }


            else -> {
                loading_gif.visibility = View.GONE
            }

        }
    }


}
