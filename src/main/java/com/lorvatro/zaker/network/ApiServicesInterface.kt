package com.lorvatro.zaker.network

import com.lorvatro.zaker.ui.about.AboutResponse
import com.lorvatro.zaker.ui.common.CodeMsgResponse
import com.lorvatro.zaker.ui.common_questions.CommonQuestionsResponse
import com.lorvatro.zaker.ui.country.CountriesResponse
import com.lorvatro.zaker.ui.exam_report.ExamReportResponse
import com.lorvatro.zaker.ui.home.EditProfilePhotoResponse
import com.lorvatro.zaker.ui.questions.AnswerQuestionsResponse
import com.lorvatro.zaker.ui.questions.QuestionResponse
import com.lorvatro.zaker.ui.signup.ClassesResponse
import com.lorvatro.zaker.ui.signup.SignUpResponse
import com.lorvatro.zaker.ui.signup.StagesResponse
import com.lorvatro.zaker.ui.signup.TermsResponse
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryResponse
import com.lorvatro.zaker.ui.subject_history.selectLessons.ExamTestInfoResponse
import com.lorvatro.zaker.ui.subject_history.selectLessons.LessonsResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.ui.top_students.TopStudentsResponse
import com.lorvatro.zaker.ui.video.VideosResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * An interface that contains all API calls .
 */
interface ApiServicesInterface {

    // sign up
    @FormUrlEncoded
    @POST("signUp")
    fun signUp(@Field("email") email: String,
               @Field("password") password: String,
               @Field("school") school: String,
               @Field("phone") phone: String,
               @Field("countryCode") countryCode: String,
               @Field("name") name: String,
               @Field("classes_id") classId: Int,
               @Field("gender") gender: Int?,
               @Field("provider_id") providerId: String,
               @Field("provider") providerName: String,
               @Field("img") imgPath: String): Observable<SignUpResponse>

    // sign in
    @FormUrlEncoded
    @POST("login")
    fun signIn(@Field("email") email: String,
               @Field("password") password: String): Observable<SignUpResponse.Data>

    // get stages
    @FormUrlEncoded
    @POST("stages")
    fun getStages(@Field("countries_id") countryId: Int): Observable<StagesResponse>

    // get classes
    @FormUrlEncoded
    @POST("classes")
    fun getClasses(@Field("stages_id") stageId: Int): Observable<ClassesResponse>

    // get countries
    @POST("countries")
    fun getCountries(): Observable<CountriesResponse>

    // get terms
    @FormUrlEncoded
    @POST("terms")
    fun getTerms(@Field("countries_id") countryId: Int): Observable<TermsResponse>

    // get subjects
    @FormUrlEncoded
    @POST("subjects")
    fun getSubjects(@Field("classes_id") classId: Long): Observable<SubjectsResponse>

    // get search subjects
    @FormUrlEncoded
    @POST("searchSubjects")
    fun getSearchSubjects(@Field("search") name: String): Observable<SubjectsResponse>

    // get total evaluations
    @POST("exams")
    fun getTotalEvaluations(@Query("users_id") userId: Long): Observable<SubjectHistoryResponse>

    // get questions
    @FormUrlEncoded
    @POST("questions")
    fun getQuestions(@Field("subject_id") subjectId: Long?,
                     @Field("type") type: String,
                     @Field("question_count") questionsCount: Int,
                     @Field("lessons[]") lessons: Array<String>): Observable<QuestionResponse>

    // report problem
    @POST("reportProblem")
    fun reportProblem(@Query("name") userName: String,
                      @Query("email") email: String,
                      @Query("phone") phoneNumber: String,
                      @Query("message") problemDetails: String,
                      @Query("type") problemType: Int): Observable<CodeMsgResponse>

    // get about
    @POST("help")
    fun getAbout(): Observable<AboutResponse>

    // get faq
    @POST("faq")
    fun getCommonQuestions(): Observable<CommonQuestionsResponse>

    // get profile data
    @POST("profile")
    fun profileData(@Query("id") userId: Long?): Observable<SignUpResponse>

    // forgot password
    @FormUrlEncoded
    @POST("forgotPassword")
    fun forgotPassword(@Field("email") email: String): Observable<CodeMsgResponse>

    // update profile
    @FormUrlEncoded
    @POST("updateProfile")
    fun editProfile(@Field("id") userId: Long,
                    @Field("email") email: String,
                    @Field("password") password: String,
                    @Field("oldPass") oldPass: String,
                    @Field("school") school: String,
                    @Field("phone") phone: String,
                    @Field("countryCode") countryCode: String,
                    @Field("name") name: String,
                    @Field("classes_id") classesId: Int,
                    @Field("gender") gender: Int?,
                    @Field("provider_id") providerId: String,
                    @Field("provider") providerName: String): Observable<SignUpResponse>

    // update profile image
    @Multipart
    @POST("uploadProfilePhoto")
    fun editProfileImage(@Part("id") userId: Long,
                         @Part file: MultipartBody.Part): Observable<EditProfilePhotoResponse>

    // deactivate account
    @FormUrlEncoded
    @POST("deactivateAccount")
    fun deactivate(@Query("users_id") userId: Long,
                   @Field("password") password: String): Observable<CodeMsgResponse>

    // get subject history
    @FormUrlEncoded
    @POST("exams")
    fun getSubjectHistory(@Field("users_id") userId: Long,
                          @Field("subjects_id") subjectId: Long): Observable<SubjectHistoryResponse>

    // get top students
    @POST("topResult")
    fun getTopStudents(): Observable<TopStudentsResponse>

    // social login
    @FormUrlEncoded
    @POST("socialLogin")
    fun socialLogin(@Field("provider_id") providerId: String,
                    @Field("provider") providerName: String): Observable<SignUpResponse>

    // get lessons
    @POST("getLessonBySubject")
    fun getLessonBySubject(@Query("id") subjectsId: Long?): Observable<LessonsResponse>

    // get videos
    @POST("videos")
    fun getVideos(@Query("subject_id") subjectId: Long): Observable<VideosResponse>

    // answer questions
    @FormUrlEncoded
    @POST("answerQuestion")
    fun answerQuestions(@Field("users_id") userId: Long,
                        @Field("subjects_id") subjectId: Long,
                        @Field("type") examStateType: String,
                        @Field("questions_ids[]") questionsIds: List<Int>,
                        @Field("answers[]") answersIds: List<@JvmSuppressWildcards List<Int>>): Observable<AnswerQuestionsResponse>

    // end exam
    @FormUrlEncoded
    @POST("addExam")
    fun endExam(@Field("users_id") userId: Long,
                @Field("time") spentTime: Int,
                @Field("questions_number") questionsNumber: Int,
                @Field("result_ids[]") answersIds: List<Int>): Observable<ExamReportResponse>

    // get exam report
    @POST("examReport")
    fun getExamReport(@Query("exams_id") examId: Long): Observable<ExamReportResponse>

    // get exam test info
    @FormUrlEncoded
    @POST("test-info")
    fun getExamTestInfo(@Field("subject_id") subjectId: Long,
                        @Field("type") type: String,
                        @Field("lessons[]") lessons: Array<String>): Observable<ExamTestInfoResponse>
}
