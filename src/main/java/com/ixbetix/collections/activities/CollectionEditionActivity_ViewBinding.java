/*
 * Connects CollectionEditionActivity's view fields and click handlers to its layout. The
 * constructor finds each required view by id in a source view, casts it into the matching activity
 * field, and on the title, description, validate and movies views installs click listeners that
 * call the matching activity method. unbind undoes this, nulling every field and listener; a
 * second call throws IllegalStateException.
 */
package com.ixbetix.collections.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class CollectionEditionActivity_ViewBinding implements Unbinder
{
	/**
	 * Set to null by unbind, which then serves as the marker that bindings are already cleared.
	 */
	private CollectionEditionActivity target;

	/**
	 * Clickable views are kept so unbind can remove their listeners.
	 */
	private View titleView;
	private View descriptionView;
	private View validateView;
	private View moviesView;

	public CollectionEditionActivity_ViewBinding(CollectionEditionActivity target)
	{
		// Searches the whole window's decor view, so the layout must already be set; onCreate
		// calls setContentView before binding.
		this(target, target.getWindow().getDecorView());
	}

	public CollectionEditionActivity_ViewBinding(final CollectionEditionActivity target, View source)
	{
		this.target = target;

		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mLoading = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'mLoading'", ProgressBar.class);
		target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
		target.mCoverRecyclerView = Utils.findRequiredViewAsType(source, R.id.cover_list, "field 'mCoverRecyclerView'", RecyclerView.class);
		View view;
		// The title is both a field and a click target, so it is looked up once and then cast; the
		// message names both uses if the view is missing.
		view = Utils.findRequiredView(source, R.id.collection_title, "field 'mTitle' and method 'onEditCollectionTitle'");
		target.mTitle = Utils.castView(view, R.id.collection_title, "field 'mTitle'", TextView.class);
		titleView = view;
		// Debouncing drops rapid repeat taps, so a double tap does not open the title editor
		// twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onEditCollectionTitle();
			}
		});
		view = Utils.findRequiredView(source, R.id.collection_desc, "field 'mDescription' and method 'onEditCollectionDescription'");
		target.mDescription = Utils.castView(view, R.id.collection_desc, "field 'mDescription'", TextView.class);
		descriptionView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onEditCollectionDescription();
			}
		});
		target.mPrivacyText = Utils.findRequiredViewAsType(source, R.id.collection_privacy_text, "field 'mPrivacyText'", TextView.class);
		target.mMoviesCount = Utils.findRequiredViewAsType(source, R.id.collection_edit_movies_count, "field 'mMoviesCount'", TextView.class);
		target.mMoviesText = Utils.findRequiredViewAsType(source, R.id.collection_edit_movies_text, "field 'mMoviesText'", TextView.class);
		target.mPrivacySwitch = Utils.findRequiredViewAsType(source, R.id.collection_privacy_switch, "field 'mPrivacySwitch'", SwitchCompat.class);
		// The validate and movies views are looked up only for their click handlers, and no
		// activity field holds them.
		view = Utils.findRequiredView(source, R.id.collection_edit_validate, "method 'onEditCollection'");
		validateView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onEditCollection();
			}
		});
		view = Utils.findRequiredView(source, R.id.collection_edit_movies, "method 'onEditCollectionMovies'");
		moviesView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onEditCollectionMovies();
			}
		});
	}

	@Override
	public void unbind()
	{
		CollectionEditionActivity target = this.target;
		// Guards against a second unbind, which would otherwise hit the already-null clickable
		// views.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mLoading = null;
		target.mEmptyText = null;
		target.mCoverRecyclerView = null;
		target.mTitle = null;
		target.mDescription = null;
		target.mPrivacyText = null;
		target.mMoviesCount = null;
		target.mMoviesText = null;
		target.mPrivacySwitch = null;

		// Clearing listeners stops these views from calling into the activity after unbinding.
		titleView.setOnClickListener(null);
		titleView = null;
		descriptionView.setOnClickListener(null);
		descriptionView = null;
		validateView.setOnClickListener(null);
		validateView = null;
		moviesView.setOnClickListener(null);
		moviesView = null;
	}
}
