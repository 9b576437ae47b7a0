package com.lorvatro.zaker.ui.country

import android.util.Log
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

/** Presenter class that helps to perform all the main logic for {@CountriesActivity}.
 */
class CountriesPresenter(view: CountriesView) : BasePresenter<CountriesView>(view) {

    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    private var subscription: Disposable? = null

    override fun onViewCreated() {

    }

    /**
     * subscription stays null until a request starts, so there is nothing to dispose before then.
     */
    override fun onViewDestroyed() {
        if(subscription != null){
            subscription!!.dispose()
        }
    }

    /** Get countries service.
     * */
    fun getCountriesService() {
        view.showProgressbar()
        // subscribeOn runs the call on the io scheduler; observeOn delivers success and error on
        // the main thread, where the view is touched.
        val countries = apiServicesInterface.getCountries()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideProgressbar() }

        // use subscription to handle asynchronous task result and deal with the errors
        subscription = countries.subscribe(this::onSuccess, this::onError)
    }
    /** On successfully.
     * */
    private fun onSuccess(response: CountriesResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        // Only code 1 updates the grid. A null or other code leaves the screen unchanged with no
        // message. A code of 1 with null data throws.
        if(response.code != null){
            when(response.code!!){
                1 -> {
                    // update UI
                    view.updateUI(response.data!!)
                }
            }
        }
    }

    /** On error.
     * */
    private fun onError(t: Throwable) {
        view.hideProgressbar()
        // Network errors show the offline dialog; other errors the generic processing message.
        when(t){
            is IOException -> { // network error
                Util.showMsgDialog(view.getContext(), view.getContext().resources.getString(
                    R.string.network_offline))
                Log.e("Error type:", "IOException")
            }
            else -> Util.showMsgDialog(view.getContext(), view.getContext().resources.getString(R.string.error_processing))
        }

    }
}
