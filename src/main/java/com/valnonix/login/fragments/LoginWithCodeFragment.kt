/*
 * Shows a login form in which the user picks a server from the branding's DNS list and enters a
 * username and password, then runs the PurpleSDK Xstream login with them. onCreateView inflates
 * the binding and calls setupViews, which loads the logo, fills the server field from
 * AppBrandingStore and wires the login button and the server dropdown. The dropdown and the login
 * button share selectedDns: the dropdown writes it and the button reads it. A successful login
 * hands the URL and credentials to the activity-scoped LoginViewModel, and a failure shows a toast
 * chosen by its error code.
 */
package com.valnonix.login.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valnonix.base.BaseFragment
import com.valnonix.login.DnsAdapter
import com.valnonix.login.LoginViewModel
import com.valnonix.models.AppDns
import com.nio.smart.player.R
import com.purple.purplesdk.sdkcore.PurpleSDK
import databinding.LoginWithCodeBinding
import utils.AppBrandingStore
import utils.showToast

class LoginWithCodeFragment : BaseFragment() {

    /**
     * activityViewModels scopes this model to the host activity, so the login details saved here
     * reach whatever else in that activity observes the same model.
     */
    private val viewModel: LoginViewModel by activityViewModels()

    private lateinit var binding: LoginWithCodeBinding

    /**
     * Read lazily on first access, which happens on a login click; requireArguments throws if the
     * fragment was created without the bundle that newInstance sets.
     */
    private val isEditMode: Boolean by lazy {
        requireArguments().getBoolean("isEditMode")
    }

    companion object {
        fun newInstance(isEditMode: Boolean): LoginWithCodeFragment {
            return LoginWithCodeFragment().apply {
                arguments = bundleOf("isEditMode" to isEditMode)
            }
        }
    }

    /**
     * Both stay null when the branding has no DNS list; then the dropdown click does nothing and
     * every login attempt fails validation.
     */
    private var dnsList: List<AppDns>? = null
    private var selectedDns: AppDns? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding must be assigned before setupViews, which reads it throughout.
        binding = LoginWithCodeBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    private fun setupViews() {
        Glide.with(binding.ivLogo).load(appPreferences().getLogoUrl())
            .into(binding.ivLogo)

        // Declared outside the click listener so that the login callbacks capture them; each click
        // reassigns all three.
        var dns = ""
        var user = ""
        var pass = ""

        AppBrandingStore.getAppBranding()?.data?.dns?.let { listOfDns ->
            dnsList = listOfDns
            // With exactly one server there is nothing to choose, so the field is hidden and focus
            // goes to the username. An empty list takes the else branch and shows the field, but
            // nothing is selected.
            if (listOfDns.size == 1) {
                binding.edtUrl.isVisible = false
                binding.tvUrl.isVisible = false
                binding.edtUserName.requestFocus()
            } else {
                binding.edtUrl.isVisible = true
                binding.tvUrl.isVisible = true
                binding.edtUrl.requestFocus()
            }
            // Preselects the first entry, so a multi-server list works without opening the
            // dropdown.
            if (listOfDns.isNotEmpty()) {
                selectedDns = listOfDns[0]
                binding.edtUrl.setText(listOfDns[0].title)
            }
        }

        binding.btnLogin.setOnClickListener {
            var title: String? = null
            var url: String? = null
            val currentDns = selectedDns
            if (currentDns != null) {
                title = currentDns.title
                Log.d("log-tag-url", title)
                url = currentDns.url?.trim()
            }
            // With no selected server, url is null and dns becomes empty, so the check below
            // rejects the attempt.
            dns = url.orEmpty()
            user = binding.edtUserName.text?.trim().toString()
            pass = binding.edtPassword.text?.trim().toString()

            if (dns.isNotEmpty() &&
                user.isNotEmpty() &&
                pass.isNotEmpty()
            ) {
                showLoading()
                // The auth-client login is disabled; the Xstream login is always used.
                if (isEditMode && false) {
                    PurpleSDK.authLogin()
                        .setUrl(dns)
                        .setUsername(user)
                        .setPassword(pass)
                        .onResponse {
                            hideLoading()
                            viewModel.saveLoginDetails(dns, user, pass)
                        }
                        .onError { error ->
                            hideLoading()
                            when (error.errorCode) {
                                1 -> {
                                    activity?.showToast(R.string.something_went_wrong_toast)
                                }

                                2 -> {
                                    activity?.showToast(R.string.internal_server_error)
                                }

                                3 -> {
                                    activity?.showToast(R.string.playlist_found)
                                }

                                6 -> {
                                    activity?.showToast(R.string.please_fill_all_details)
                                }
                            }
                        }
                        .execute()
                } else {
                    val builder = PurpleSDK.xstreamLogin(dns)
                    val appName = resources.getString(R.string.app_name)
                    // For example, a server titled "Main" gives "Main Playlist"; a null title
                    // falls back to the app_name string, as in "<app name> Playlist".
                    val playlistName = String.format("%s %s", title ?: appName, "Playlist")
                    Log.d("log-tag-name", playlistName)
                    builder
                        .setPlaylistName(playlistName)
                        .setUsername(user).setPassword(pass)
                        .onResponse {
                            hideLoading()
                            viewModel.saveLoginDetails(dns, user, pass)
                        }
                        .onError { error ->
                            hideLoading()
                            // Only codes 1, 2, 3 and 6 show a toast; any other code just hides the
                            // loader.
                            when (error.errorCode) {
                                1 -> {
                                    activity?.showToast(R.string.something_went_wrong_toast)
                                }

                                2 -> {
                                    activity?.showToast(R.string.internal_server_error)
                                }

                                3 -> {
                                    activity?.showToast(R.string.playlist_found)
                                }

                                6 -> {
                                    activity?.showToast(R.string.please_fill_all_details)
                                }
                            }
                        }
                        .execute()
                }
            } else {
                // Shown when the URL, username or password is empty after trimming.
                Toast.makeText(
                    requireActivity(),
                    requireActivity().resources.getString(R.string.please_fill_all_details),
                    Toast.LENGTH_SHORT
                ).show()

            }
        }

        binding.edtUrl.setOnClickListener {
            dnsList?.let { list ->
                val inflater =
                    requireActivity().applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated without a parent, since the PopupWindow becomes the view's container.
                val popupInflate = inflater.inflate(R.layout.layout_popup, null)
                val layoutRecycler =
                    popupInflate.findViewById<RecyclerView>(R.id.layoutPopupRecycler)
                layoutRecycler.layoutManager =
                    LinearLayoutManager(requireActivity())

                val width = binding.edtUrl.width
                // The popup takes the URL field's current width so that the list lines up under
                // it. Passing true makes the popup focusable.
                val popupWindow = PopupWindow(popupInflate, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                layoutRecycler.adapter = DnsAdapter(
                    requireActivity(), list
                ) { dnsItem ->
                    selectedDns = dnsItem
                    binding.edtUrl.setText(dnsItem.title)
                    popupWindow.dismiss()
                }
                // Anchored below the URL field and offset 10 pixels downward.
                popupWindow.showAsDropDown(binding.edtUrl, 0, 10)
            }
        }
    }

}
