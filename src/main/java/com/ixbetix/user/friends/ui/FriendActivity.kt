/*
 * Hosts two tabs showing the accounts that a given user follows and the accounts that follow them.
 * The User passed in the intent is handed to FriendsPagerAdapter. The starting tab comes from the
 * type extra and defaults to the following tab. A screen view is tracked for the starting tab and
 * again on every tab change.
 */
package com.ixbetix.user.friends.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.google.android.material.tabs.TabLayout

class FriendActivity : GenericActionBarActivity() {

	private val toolbar: Toolbar by bind(R.id.toolbar)
	private val viewPager: ViewPager by bind(R.id.pager)
	private val tabIndicator: TabLayout by bind(R.id.indicator)

	override fun onCreate(savedInstance: Bundle?) {
		super.onCreate(savedInstance)

		overridePendingTransition(R.anim.anim_slide_right_in, 0)
		setContentView(R.layout.activity_friend)

		toolbar.title = getString(R.string.community)
		toolbar.setTitleTextColor(Color.WHITE)
		toolbar.setNavigationIcon(R.drawable.ic_home_up)
		setSupportActionBar(toolbar)

		// This is null when the intent was not built with createCommunityIntent.
		val user = intent.getParcelableExtra<User>(EXTRA_USER)

		// A limit of 2 keeps both pages alive while switching tabs.
		viewPager.offscreenPageLimit = 2
		viewPager.adapter = FriendsPagerAdapter(user, supportFragmentManager, this)
		tabIndicator.setupWithViewPager(viewPager)

		// Set before the page listener is added, so this initial selection is not reported through
		// onPageSelected.
		viewPager.currentItem = intent?.getIntExtra(EXTRA_TYPE, TYPE_FOLLOWING) ?: TYPE_FOLLOWING
		viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {}
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
			override fun onPageSelected(selectedPage: Int) {
				trackScreen(selectedPage)
			}
		})

		// Tracks the starting tab here, since the listener does not see the initial selection.
		trackScreen(viewPager.currentItem)
	}

	private fun trackScreen(position: Int) {
		// Every position other than TYPE_FOLLOWING is tracked as the followers screen.
		when (position) {
			TYPE_FOLLOWING -> (application as IxbetixApp).trackScreen("/abonnements")
			else -> (application as IxbetixApp).trackScreen("/abonnes")
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				return consume {
					supportFinishAfterTransition()
					overridePendingTransition(0, R.anim.anim_slide_right_out)
				}
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onBackPressed() {
		super.onBackPressed()
		overridePendingTransition(0, R.anim.anim_slide_right_out)
	}

	companion object {
		private const val EXTRA_TYPE = "type"
		private const val EXTRA_USER = "user"
		/**
		 * These values are also the page positions in the pager, so they can be assigned directly
		 * to currentItem.
		 */
		const val TYPE_FOLLOWING = 0
		const val TYPE_FOLLOWERS = 1

		/**
		 * Use this to open the screen. type should be TYPE_FOLLOWING or TYPE_FOLLOWERS, and user
		 * is the account whose lists are shown.
		 */
		fun createCommunityIntent(context: Context, type: Int, user: User) = Intent(context, FriendActivity::class.java).also {
			it.putExtra(EXTRA_TYPE, type)
			it.putExtra(EXTRA_USER, user)
		}
	}
}
