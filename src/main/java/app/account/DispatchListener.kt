/*
 * Routes many unrelated callbacks through one class by an integer tag fixed at construction: each
 * public constructor pairs one target type with one tag, and every callback casts the stored
 * target back to the type it expects. onEvent and deliver branch on the tag, while accept and
 * apply always assume their own target type. A callback invoked on an instance built for a
 * different target throws ClassCastException at the cast.
 */
package app.account

import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import app.account2.DetailResponseParser
import app.account2.SpeakListViewModel
import app.cache.ImageLoader.ImageCache
import app.http.RequestBuilder
import app.http.HttpUtils
import app.loader.LoadController
import app.ui.list.AboutAdapter.AboutLinkListener
import api.ApiConfig
import api.Resource
import com.welrovel.pakitulu.ui.AboutFragment
import com.welrovel.pakitulu.ui.BBSFragment
import com.welrovel.pakitulu.ui.ClassHistoryFragment
import com.welrovel.pakitulu.ui.login.LoginAddSystemAccountFragment
import com.welrovel.pakitulu.ui.login.LoginChangePasswordFragment
import com.welrovel.pakitulu.ui.login.LoginRegisterFragment
import login.ProfileUpdateSuccessRunnable
import login.ShowLoadingAction
import login.ShowLoadingErrorAction
import login.ShowPasswordError
import login.ShowPasswordLoading
import androidx.arch.core.util.Function

// The type chosen by the constructor decides how each callback treats the target.
class DispatchListener<R> private constructor(@JvmField val type:Int, @JvmField val target:Any) : LoadController.Listener, Function<Any?, Any?>, ListConsumer<Any?>, ImageCache, ResultConsumer<R> , AboutLinkListener {
    /**
     * The primary constructor is private, so these constructors are the only way to set a tag; the
     * when branches below match these values.
     */
    constructor(target: AboutFragment) : this(3, target)
    constructor(target: SpeakListViewModel) : this(1, target)
    constructor(target: androidx.lifecycle.MutableLiveData<*>) : this(2, target)
    constructor(target: LookupRepository) : this(0, target)
    constructor(target: BBSFragment) : this(4, target)
    constructor(target: ClassHistoryFragment) : this(5, target)
    constructor(target: ImageView) : this(6, target)
    constructor(target: LoginAddSystemAccountFragment) : this(7, target)
    constructor(target: LoginChangePasswordFragment) : this(8, target)
    constructor(target: LoginRegisterFragment) : this(9, target)

    /**
     * Tag 0 starts the init/getparams request handled by LookupTableCallback, tag 4 resets the BBS
     * status to 0, and every other tag, such as 5, turns on history loading. Every branch returns
     * 2.
     */
    override fun onEvent(loadController: LoadController?) : Int {
        when(this.type){
            0 -> {
                val target = target as LookupRepository
                val builder = ApiConfig.getInstance(target.context).buildRequest()
                val req = RequestBuilder(builder)
                req.method = 0
                builder.uriBuilder.appendEncodedPath("init/getparams")
                HttpUtils.send(req, LookupTableCallback(target))
            }
            4 -> {
                val target = target as BBSFragment
                target.viewModel.statusValue.setValue(0)
            }
            else -> {
                val target = target as ClassHistoryFragment
                target.viewModel.setHistoryLoading(true)
            }
        }
        return 2
    }

    /**
     * Only Success and Failure are acted on; a null result or any other Resource subtype, such as
     * Loading, is ignored. Tags other than 7 and 8 fall through to the register-fragment branch.
     */
    override fun deliver(result: Resource<R>?) {
        when(this.type){
            7 -> {
                val target = target as LoginAddSystemAccountFragment
                if (result is Resource.Success){
                    // activity!! throws NullPointerException once the fragment has no activity.
                    target.activity!!.runOnUiThread(ShowLoadingAction(target))
                }else if(result is Resource.Failure){
                    target.activity!!.runOnUiThread(ShowLoadingErrorAction(target, result))
                }
            }
            8 -> {
                val target = target as LoginChangePasswordFragment
                if (result is Resource.Success){
                    // requireActivity throws IllegalStateException instead of returning null when
                    // the fragment is detached.
                    target.requireActivity().runOnUiThread(ShowPasswordLoading(target))
                }else if(result is Resource.Failure){
                    target.requireActivity().runOnUiThread(ShowPasswordError(target, result))
                }
            }
            else -> {
                val target = target as LoginRegisterFragment
                if(result is Resource.Success) {
                    target.activity!!.runOnUiThread(ProfileUpdateSuccessRunnable(target, target.findNavController()))
                }else if (result is Resource.Failure){
                    // exception!! throws if the Failure carries no exception, and localizedMessage
                    // itself may be null.
                    val message = result.exception!!.localizedMessage
                    target.updateState(target.view, 7, message)
                }
            }
        }
    }

    /**
     * postValue can be called from any thread, but if several lists arrive before the main thread
     * runs, only the last one is delivered.
     */
    override fun accept(list : List<Any?>){
        val target = target as androidx.lifecycle.MutableLiveData<List<*>>
        target.postValue(list)
    }


    /**
     * Returns the LiveData at once, already holding Loading; DetailResponseParser receives the
     * same object to fill in later. For example, id "42" requests speak/42/detail. A non-String id
     * throws ClassCastException.
     */
    override fun apply(speakId: Any?): Any? {
        val target = target as SpeakListViewModel
        val speakId = speakId as String

        val result = androidx.lifecycle.MutableLiveData<Resource<Any>>()
        // setValue must run on the main thread, so apply must be called there.
        result.setValue(Resource.Loading())
        val req = ApiConfig.getInstance(target.context).buildRequest()
        req.uriBuilder.appendEncodedPath("speak")
        req.uriBuilder.appendEncodedPath(speakId)
        req.uriBuilder.appendEncodedPath("detail")
        val cb = DetailResponseParser(target, result)
        HttpUtils.get(req.toUrl(), cb, null)
        return result
    }

}
