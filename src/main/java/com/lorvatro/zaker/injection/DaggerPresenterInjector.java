/*
 * Builds the object graph that supplies presenters with their network API client. A caller gets a
 * Builder from builder(), must pass a non-null BaseView, and then calls build(), which runs
 * initialize() to wire two cached providers: one for the Retrofit instance and one for the
 * ApiServicesInterface made from it. Each inject overload then sets the presenter's
 * ApiServicesInterface field from the shared provider, so every presenter injected through one
 * injector instance receives the same API client. Separate injector instances keep separate caches
 * and so hold separate clients.
 */
package com.lorvatro.zaker.injection;

import com.lorvatro.zaker.base.BaseView;
import com.lorvatro.zaker.injection.module.ContextModule;
import com.lorvatro.zaker.injection.module.NetworkModule;
import com.lorvatro.zaker.injection.module.NetworkModule_ProvideApiServicesInterface$app_releaseFactory;
import com.lorvatro.zaker.injection.module.NetworkModule_ProvideRetrofitInterface$app_releaseFactory;
import com.lorvatro.zaker.network.ApiServicesInterface;
import com.lorvatro.zaker.ui.about.AboutPresenter;
import com.lorvatro.zaker.ui.about.AboutPresenter_MembersInjector;
import com.lorvatro.zaker.ui.common_questions.CommonQuestionsPresenter;
import com.lorvatro.zaker.ui.common_questions.CommonQuestionsPresenter_MembersInjector;
import com.lorvatro.zaker.ui.contact_us.ContactUsPresenter;
import com.lorvatro.zaker.ui.contact_us.ContactUsPresenter_MembersInjector;
import com.lorvatro.zaker.ui.country.CountriesPresenter;
import com.lorvatro.zaker.ui.country.CountriesPresenter_MembersInjector;
import com.lorvatro.zaker.ui.evaluation.EvaluationsPresenter;
import com.lorvatro.zaker.ui.evaluation.EvaluationsPresenter_MembersInjector;
import com.lorvatro.zaker.ui.exam_report.ExamReportPresenter;
import com.lorvatro.zaker.ui.exam_report.ExamReportPresenter_MembersInjector;
import com.lorvatro.zaker.ui.home.HomePresenter;
import com.lorvatro.zaker.ui.home.HomePresenter_MembersInjector;
import com.lorvatro.zaker.ui.questions.QuestionsPresenter;
import com.lorvatro.zaker.ui.questions.QuestionsPresenter_MembersInjector;
import com.lorvatro.zaker.ui.settings.SettingsPresenter;
import com.lorvatro.zaker.ui.settings.SettingsPresenter_MembersInjector;
import com.lorvatro.zaker.ui.signin.SignInPresenter;
import com.lorvatro.zaker.ui.signin.SignInPresenter_MembersInjector;
import com.lorvatro.zaker.ui.signup.SignUpPresenter;
import com.lorvatro.zaker.ui.signup.SignUpPresenter_MembersInjector;
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryPresenter;
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryPresenter_MembersInjector;
import com.lorvatro.zaker.ui.subject_history.selectLessons.SelectLessonsPresenter;
import com.lorvatro.zaker.ui.subject_history.selectLessons.SelectLessonsPresenter_MembersInjector;
import com.lorvatro.zaker.ui.subjects.SubjectsPresenter;
import com.lorvatro.zaker.ui.subjects.SubjectsPresenter_MembersInjector;
import com.lorvatro.zaker.ui.top_students.ProfileDetailsPresenter;
import com.lorvatro.zaker.ui.top_students.ProfileDetailsPresenter_MembersInjector;
import com.lorvatro.zaker.ui.top_students.TopStudentsPresenter;
import com.lorvatro.zaker.ui.top_students.TopStudentsPresenter_MembersInjector;
import com.lorvatro.zaker.ui.video.VideosPresenter;
import com.lorvatro.zaker.ui.video.VideosPresenter_MembersInjector;

import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Each PresenterInjector overload delegates to a private helper for its presenter type; the only
 * state is the two providers, set once during construction.
 */
public final class DaggerPresenterInjector implements PresenterInjector {
  /**
   * Cached supplier of the Retrofit instance; only the API provider built on top of it reads from
   * it.
   */
  private Provider<Retrofit> retrofitInterfaceProvider;

  /**
   * Cached supplier of the API client handed to every presenter; each inject call invokes get()
   * once, but after the first call the cache returns the same object.
   */
  private Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  /**
   * Private, so construction only happens through Builder.build(), which first ensures a non-null
   * BaseView was supplied.
   */
  private DaggerPresenterInjector(BaseView baseViewParam) {
    initialize(baseViewParam);
  }

  /**
   * Returns a fresh Builder each time; its baseView must be set before build(), or build() throws.
   */
  public static PresenterInjector.Builder builder() {
    return new DaggerPresenterInjector.Builder();
  }

  /**
   * The BaseView is received here, but the providers created below take no arguments from it.
   */
  private void initialize(final BaseView baseViewParam) {
    // SingleCheck keeps the first value the factory returns and reuses it; under concurrent first
    // access the factory may run more than once, though later calls see one cached value.
    this.retrofitInterfaceProvider = SingleCheck.provider(NetworkModule_ProvideRetrofitInterface$app_releaseFactory.create());

    // Must run after the Retrofit provider is assigned, because the field's current value is
    // passed in here; if these two lines were swapped, null would be handed to the API factory.
    this.apiServicesInterfaceProvider = SingleCheck.provider(NetworkModule_ProvideApiServicesInterface$app_releaseFactory.create(retrofitInterfaceProvider));
  }

  /**
   * Each public inject overload forwards to its matching helper and ignores the helper's return
   * value; adding a presenter type needs a new overload here, a helper below and the matching
   * method on PresenterInjector.
   */
  @Override
  public void inject(CountriesPresenter presenter) {
    injectCountriesPresenter(presenter);
  }

  @Override
  public void inject(SignInPresenter presenter) {
    injectSignInPresenter(presenter);
  }

  @Override
  public void inject(SignUpPresenter presenter) {
    injectSignUpPresenter(presenter);
  }

  @Override
  public void inject(QuestionsPresenter presenter) {
    injectQuestionsPresenter(presenter);
  }

  @Override
  public void inject(SubjectsPresenter presenter) {
    injectSubjectsPresenter(presenter);
  }

  @Override
  public void inject(SubjectHistoryPresenter presenter) {
    injectSubjectHistoryPresenter(presenter);
  }

  @Override
  public void inject(ExamReportPresenter presenter) {
    injectExamReportPresenter(presenter);
  }

  @Override
  public void inject(AboutPresenter presenter) {
    injectAboutPresenter(presenter);
  }

  @Override
  public void inject(SettingsPresenter presenter) {
    injectSettingsPresenter(presenter);
  }

  @Override
  public void inject(EvaluationsPresenter presenter) {
    injectEvaluationsPresenter(presenter);
  }

  @Override
  public void inject(CommonQuestionsPresenter presenter) {
    injectCommonQuestionsPresenter(presenter);
  }

  @Override
  public void inject(TopStudentsPresenter presenter) {
    injectTopStudentsPresenter(presenter);
  }

  @Override
  public void inject(ProfileDetailsPresenter presenter) {
    injectProfileDetailsPresenter(presenter);
  }

  @Override
  public void inject(HomePresenter presenter) {
    injectHomePresenter(presenter);
  }

  @Override
  public void inject(ContactUsPresenter presenter) {
    injectContactUsPresenter(presenter);
  }

  @Override
  public void inject(VideosPresenter presenter) {
    injectVideosPresenter(presenter);
  }

  @Override
  public void inject(SelectLessonsPresenter presenter) {
    injectSelectLessonsPresenter(presenter);
  }

  /**
   * Each helper fetches the shared API client and stores it in the presenter through that
   * presenter's members injector, then returns the same instance; the presenter is modified in
   * place, so the caller's own reference sees the injected field.
   */
  private CountriesPresenter injectCountriesPresenter(CountriesPresenter instance) {
    CountriesPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private SignInPresenter injectSignInPresenter(SignInPresenter instance) {
    SignInPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private SignUpPresenter injectSignUpPresenter(SignUpPresenter instance) {
    SignUpPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private QuestionsPresenter injectQuestionsPresenter(QuestionsPresenter instance) {
    QuestionsPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private SubjectsPresenter injectSubjectsPresenter(SubjectsPresenter instance) {
    SubjectsPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private SubjectHistoryPresenter injectSubjectHistoryPresenter(SubjectHistoryPresenter instance) {
    SubjectHistoryPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private ExamReportPresenter injectExamReportPresenter(ExamReportPresenter instance) {
    ExamReportPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private AboutPresenter injectAboutPresenter(AboutPresenter instance) {
    AboutPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private SettingsPresenter injectSettingsPresenter(SettingsPresenter instance) {
    SettingsPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private EvaluationsPresenter injectEvaluationsPresenter(EvaluationsPresenter instance) {
    EvaluationsPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private CommonQuestionsPresenter injectCommonQuestionsPresenter(CommonQuestionsPresenter instance) {
    CommonQuestionsPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private TopStudentsPresenter injectTopStudentsPresenter(TopStudentsPresenter instance) {
    TopStudentsPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private ProfileDetailsPresenter injectProfileDetailsPresenter(ProfileDetailsPresenter instance) {
    ProfileDetailsPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private HomePresenter injectHomePresenter(HomePresenter instance) {
    HomePresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private ContactUsPresenter injectContactUsPresenter(ContactUsPresenter instance) {
    ContactUsPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private VideosPresenter injectVideosPresenter(VideosPresenter instance) {
    VideosPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  private SelectLessonsPresenter injectSelectLessonsPresenter(SelectLessonsPresenter instance) {
    SelectLessonsPresenter_MembersInjector.injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
    return instance;
  }

  /**
   * Collects the one required input, the BaseView, and produces the injector from it.
   */
  private static final class Builder implements PresenterInjector.Builder {
    private BaseView baseView;

    /**
     * Only null-checks its argument and returns the builder; the module is not stored, because the
     * providers come from static factory methods that take no module instance. Passing null
     * throws.
     */
    @Override
    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Behaves like networkModule: rejects null and otherwise has no effect on the built injector.
     */
    @Override
    @Deprecated
    public Builder contextModule(ContextModule contextModule) {
      Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Rejects null before storing the view, so a null argument fails here rather than in build();
     * calling it again replaces the earlier view.
     */
    @Override
    public Builder baseView(BaseView baseView) {
      this.baseView = Preconditions.checkNotNull(baseView);
      return this;
    }

    @Override
    public PresenterInjector build() {
      // Throws if baseView() was never called, so a builder left unset fails here instead of
      // producing an injector without a view.
      Preconditions.checkBuilderRequirement(baseView, BaseView.class);
      return new DaggerPresenterInjector(baseView);
    }
  }
}
