/*
 * Holds typed references to the login form. inflate creates the activity_login tree, bind finds
 * the login button, the password and user EditTexts and the progress bar under it, and the
 * constructor stores them with the ScrollView root. Code that reads the entered text or shows
 * progress goes through these fields, and getRoot supplies the view to display.
 */
package com.melmetor.zskteach.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetor.zskteach.R;

public final class ActivityLoginBinding implements ViewBinding {
	/**
	 * The root here is a ScrollView, unlike the other screens, and bind casts to it, so the
	 * layout's top element must stay a ScrollView.
	 */
	@NonNull private final ScrollView rootView;
	@NonNull public final Button btnLogin;
	@NonNull public final EditText edtPass;
	@NonNull public final EditText edtUser;
	@NonNull public final ProgressBar progress;

	private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin, @NonNull EditText edtPass,
			@NonNull EditText edtUser, @NonNull ProgressBar progress) {
		this.rootView = rootView;
		this.btnLogin = btnLogin;
		this.edtPass = edtPass;
		this.edtUser = edtUser;
		this.progress = progress;
	}

	@Override
	@NonNull
	public ScrollView getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The root comes back detached so bind can wrap it; attaching is done by addView, which
		// needs a non-null parent.
		View root = inflater.inflate(R.layout.activity_login, parent, false);
		if (attachToParent) parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ActivityLoginBinding bind(@NonNull View rootView) {
		// Each nested check must pass before the next lookup runs. On the first null the method
		// falls through to the throw, with id still set to the id of the view that failed.
		int id = R.id.btnLogin;
		Button btnLogin = ViewBindings.findChildViewById(rootView, id);
		if (btnLogin != null) {
			id = R.id.edtPass;
			EditText edtPass = ViewBindings.findChildViewById(rootView, id);
			if (edtPass != null) {
				id = R.id.edtUser;
				EditText edtUser = ViewBindings.findChildViewById(rootView, id);
				if (edtUser != null) {
					id = R.id.progress;
					ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
					if (progress != null) {
						return new ActivityLoginBinding((ScrollView) rootView, btnLogin, edtPass, edtUser, progress);
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}
}
