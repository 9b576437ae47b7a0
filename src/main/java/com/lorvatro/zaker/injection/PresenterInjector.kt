/*
 * Declares the Dagger component that BasePresenter builds once for each presenter it constructs.
 * The Builder binds that presenter's view and receives both module objects, so @Singleton scope
 * lasts only as long as that single component. Nothing calls the inject overloads directly;
 * BasePresenter looks them up by the presenter's exact runtime class. A presenter that is missing
 * from this list therefore still compiles but throws when it is constructed.
 */
package com.lorvatro.zaker.injection

import com.lorvatro.zaker.base.BaseView
import com.lorvatro.zaker.injection.module.ContextModule
import com.lorvatro.zaker.injection.module.NetworkModule
import com.lorvatro.zaker.ui.about.AboutPresenter
import com.lorvatro.zaker.ui.common_questions.CommonQuestionsPresenter
import com.lorvatro.zaker.ui.contact_us.ContactUsPresenter
import com.lorvatro.zaker.ui.country.CountriesPresenter
import com.lorvatro.zaker.ui.evaluation.EvaluationsPresenter
import com.lorvatro.zaker.ui.exam_report.ExamReportPresenter
import com.lorvatro.zaker.ui.home.HomePresenter
import com.lorvatro.zaker.ui.questions.QuestionsPresenter
import com.lorvatro.zaker.ui.settings.SettingsPresenter
import com.lorvatro.zaker.ui.signin.SignInPresenter
import com.lorvatro.zaker.ui.signup.SignUpPresenter
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryPresenter
import com.lorvatro.zaker.ui.subject_history.selectLessons.SelectLessonsPresenter
import com.lorvatro.zaker.ui.subjects.SubjectsPresenter
import com.lorvatro.zaker.ui.top_students.ProfileDetailsPresenter
import com.lorvatro.zaker.ui.top_students.TopStudentsPresenter
import com.lorvatro.zaker.ui.video.VideosPresenter
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * Component providing inject() methods for presenters.
 */
@Singleton
@Component(modules = [(ContextModule::class), (NetworkModule::class)])
interface PresenterInjector {
    /**
     * Each overload makes Dagger generate field injection for exactly that class; a subclass of a
     * listed presenter needs its own entry.
     */
    fun inject(presenter: CountriesPresenter)
    fun inject(presenter: SignInPresenter)
    fun inject(presenter: SignUpPresenter)
    fun inject(presenter: QuestionsPresenter)
    fun inject(presenter: SubjectsPresenter)
    fun inject(presenter: SubjectHistoryPresenter)
    fun inject(presenter: ExamReportPresenter)
    fun inject(presenter: AboutPresenter)
    fun inject(presenter: SettingsPresenter)
    fun inject(presenter: EvaluationsPresenter)
    fun inject(presenter: CommonQuestionsPresenter)
    fun inject(presenter: TopStudentsPresenter)
    fun inject(presenter: ProfileDetailsPresenter)
    fun inject(presenter: HomePresenter)
    fun inject(presenter: ContactUsPresenter)
    fun inject(presenter: VideosPresenter)
    fun inject(presenter: SelectLessonsPresenter)

    @Component.Builder
    interface Builder {
        // Dagger's generated build() throws if baseView was never supplied, because a bound
        // instance has no default.
        fun build(): PresenterInjector

        fun networkModule(networkModule: NetworkModule): Builder

        fun contextModule(contextModule: ContextModule): Builder

        // Gives presenters an injectable BaseView; neither module provides one, so this builder
        // call is the only source.
        @BindsInstance
        fun baseView(baseView: BaseView): Builder
    }
}
