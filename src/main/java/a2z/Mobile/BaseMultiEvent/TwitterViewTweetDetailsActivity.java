/*
 * Shows one tweet passed in through intent extras and lets the user reply to it, retweet it,
 * favorite or unfavorite it, or post a new status. onCreate copies the extras into a Tweet and two
 * flags, then initViews fills the views and wires the buttons, and each onResume asks TwitterUtils
 * whether the current user has already retweeted or favorited it. The reply, retweet and favorite
 * actions check connectivity and the logged-in preference first, and open the login dialog when
 * the user is not logged in. When a login flow returns, onActivityResult stores the access token
 * and re-runs the matching action on a background thread. Pressing back returns the favorite and
 * retweet flags to the caller.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Tweet;
import a2z.Mobile.BaseMultiEvent.Classes.TwitterLoginTask;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.DialogUtils;
import a2z.Mobile.BaseMultiEvent.Utils.LauncherUtils;
import a2z.Mobile.BaseMultiEvent.Utils.TwitterUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;
import a2z.Mobile.BaseMultiEvent.test.ConstantValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.picasso.Picasso;

import java.util.Date;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterViewTweetDetailsActivity extends BaseActivity {
	private static final String TAG = "TwitterViewTweetDetailsActivity";
	
	/**
	 * onActivityResult uses these four codes to pick which pending action to resume after login,
	 * so they must stay distinct from each other and from other request codes handled here.
	 */
	public static final int TWITTER_REPLY_AUTH_REQUEST_CODE = 1046;
	public static final int TWITTER_STATUS_UPDATE_AUTH_REQUEST_CODE = 1047;
	public static final int TWITTER_RETWEET_AUTH_REQUEST_CODE = 1048;
	public static final int TWITTER_CREATE_FAVORITE_AUTH_REQUEST_CODE = 1049;

	private A2zApplication mApp = A2zApplication.getApp();
	private Tweet mTweet;
	private Twitter mTwitter;
	/**
	 * Chooses between createFavorite and destroyFavorite on each click; it is changed only by the
	 * extras, the status check and successful favorite calls, and is returned in onBackPressed.
	 */
	private boolean mIsFavorite;
	private boolean mIsRetweeted;

	ImageButton mPostToTwitterButton;
	private ImageView mTweetProfileImage;
	private TextView mTweetSendersNameTextView;
	private TextView mTweetTimestampTextView;
	private TextView mTweetTextTextView;
	private ImageButton mLaunchSendersProfileImageButton;
	private IconTextView mReplyImageButton;
	private IconTextView mRetweetImageButton;
	private IconTextView mFavoritImageButton;
	
	private SharedPreferences mSharedPreferences;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(R.layout.content);
        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);

        // Add the views for this screen to the content frame.
        parent.addView(inflater.inflate(R.layout.twitter_view_tweet_detail_activity, null, false));
		// The extras may be null, and each key is copied only when present, so a missing key
		// leaves that Tweet field at whatever the new Tweet holds.
		Bundle extras = this.getIntent().getExtras();

		mTweet = new Tweet();

		mTwitter = mApp.getTwitter();
		
		// Both flags start false and become true only from the extras, the status check or a
		// successful action.
		mIsFavorite = false;
		mIsRetweeted = false;

		ChirpEGoogleAnalytics.sendEvent("", "TWITTERDETAIL", "TwitterDetails", 0, 0, 0, "TwitterFeed");
		
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// The Tweet is what will be retweeted, or replied to.
		if (extras != null) {
			if (extras.containsKey("from_user_name")) {
				mTweet.setFromUserName(extras
						.getString("from_user_name"));
			}
			if (extras.containsKey("from_user")) {
				mTweet.setUserName(extras.getString("from_user"));
			}
			if (extras.containsKey("text")) {
				mTweet.setText(extras.getString("text"));
			}
			if (extras.containsKey("profile_image_url")) {
				mTweet.setImageUrl(extras
						.getString("profile_image_url"));
			}
			if (extras.containsKey("created_at")) {
				mTweet.setCreationDate(extras
						.getString("created_at"));
			}
			if (extras.containsKey("from_user_id_str")) {
				mTweet.setmFromUserIdString(extras
						.getString("from_user_id_str"));
			}
			if (extras.containsKey("id_str")) {
				mTweet.setIdString(extras.getString("id_str"));
			}
			if (extras.containsKey("isRetweeted")) {
				mIsRetweeted = extras.getBoolean("isRetweeted");
			}
			if (extras.containsKey("isFavorited")) {
				mIsFavorite = extras.getBoolean("isFavorited");
			}
		}
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "TwitterDetail", getReferrer2(), "TwitterDetail", "Load", "");
		// Check to see if the current user has already retweeted or favorited.
		checkRetweetAndFavoriteTweetStatus(mTweet.getIdString());
	}
	
	private void initViews() {
		mTweetProfileImage = (ImageView) findViewById(R.id.individual_tweet_thumbnail);
		// Picasso shows twitter_icon while the image loads and keeps it if the load fails.
		Picasso.with(getApplicationContext()).load(mTweet.getImageUrl()).error(R.drawable.twitter_icon).placeholder(R.drawable.twitter_icon).into(mTweetProfileImage);
		mTweetProfileImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The profile link is built from the user name copied from the "from_user" extra.
				LauncherUtils.startActionView(TwitterViewTweetDetailsActivity.this, "https://twitter.com/" + mTweet.getUserName());
			}
			
		});

		mTweetSendersNameTextView = ((TextView) findViewById(R.id.tweet_authors_name_textview));
		
		// Prefer the display name, fall back to the user name.
		if (mTweet.getFromUserName() != null
				&& !mTweet.getFromUserName().isEmpty()) {
			mTweetSendersNameTextView.setText(mTweet.getFromUserName());
		} else if (mTweet.getUserName() != null
				&& !mTweet.getUserName().isEmpty()) {
			mTweetSendersNameTextView.setText(mTweet.getUserName());
		}

		mTweetTimestampTextView = ((TextView) findViewById(R.id.tweet_sent_timestamp_textview));
		if (mTweet.getCreationDate() != null
				&& !mTweet.getCreationDate().isEmpty()) {
			// Dates in the "/Date(...)/" form are parsed into a Date; any other non-empty string
			// is shown as it is.
			if (mTweet.getCreationDate().contains("/Date(")) {
				Date creationDate = new Date();
				String creationDateStr = mTweet.getCreationDate();
				// The stored date looks like "/Date(<millis>[+-<offset>])/". The millis are the
				// digits between "/Date(" and the offset's sign or the ")". For example,
				// "/Date(1300000000000-0500)/" gives 1300000000000.
				creationDate.setTime(Long.valueOf(creationDateStr.substring(
						"/Date(".length()).split("[-+)]")[0]));
				// Date.toString formats the instant in the device's default time zone.
				mTweetTimestampTextView.setText(creationDate.toString());
			} else {
				mTweetTimestampTextView.setText(mTweet.getCreationDate());
			}
		}

		mTweetTextTextView = ((TextView) findViewById(R.id.tweet_text_textview));
		if (mTweet.getText() != null && !mTweet.getText().isEmpty()) {
			mTweetTextTextView.setText(mTweet.getText());
		}

		mLaunchSendersProfileImageButton = ((ImageButton) findViewById(R.id.view_tweet_senders_profile_button));
		mLaunchSendersProfileImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LauncherUtils.startActionView(TwitterViewTweetDetailsActivity.this,
								"https://twitter.com/" + mTweet.getUserName());
					}
		});
		
		mReplyImageButton = (IconTextView) findViewById(R.id.tweet_reply);
		
		mReplyImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Replying needs the logged-in preference; the dialog is prefilled with "@" and
				// the author's user name so the reply mentions them.
				if (!mSharedPreferences.getBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
					showTwitterLoginDialog();
				} else {
					DialogUtils.twitterStatusUpdateDialog(
							TwitterViewTweetDetailsActivity.this, "@"
									+ mTweet.getUserName() + " ",
							new DialogUtils.TwitterStatusUpdateInterface() {
								@Override
								public void onSendStatusUpdate(String textToPost) {
									// replyToTweet checks connectivity and login again before
									// sending.
									replyToTweet(textToPost,
											mTweet.getIdString());
								}

								@Override
								public void onCancel() {

								}
							});
				}
			}
		});
		mRetweetImageButton = (IconTextView) findViewById(R.id.tweet_retweet);
		mRetweetImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mIsRetweeted is not consulted here, so every press calls reTweet; a success only
				// recolors the button and sets the flag.
				reTweet(TwitterViewTweetDetailsActivity.this,
						mTweet.getIdString());
			}

		});
		mFavoritImageButton = (IconTextView) findViewById(R.id.tweet_favorite);
		mFavoritImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on mIsFavorite: an unfavorited tweet is marked, a favorited one is
				// unmarked.
				if (!mIsFavorite) {
					createFavorite(TwitterViewTweetDetailsActivity.this,
							mTweet.getIdString());
				} else {
					destroyFavorite(TwitterViewTweetDetailsActivity.this,
							mTweet.getIdString());
				}
			}

		});
		CFunctions.getConfig(this, "TwitterTitle");

		// The post button prefills the status dialog with "#" followed by the author's user name.
		mPostToTwitterButton = (ImageButton) findViewById(R.id.twitter_individual_tweet_post_to_twitter_button);
		mPostToTwitterButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!mSharedPreferences.getBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
							showTwitterLoginDialog();
						} else {
							// The user is already logged on; prompt for the status text.
							statusUpdate("#" + mTweet.getUserName() + " ");
						}
					}
		});
	}

	/**
	 * May run on the background thread started in onActivityResult, which is why the offline toast
	 * is posted with runOnUiThread.
	 */
	private void replyToTweet(String text, String inReplyToStatusId) {
		if (!A2zApplication.isOnline()) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mApp,
							"Unable to connect to the internet.",
							Toast.LENGTH_SHORT).show();
				}
			});
		} else if (!mSharedPreferences.getBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
			showTwitterLoginDialog();
		} else {
			TwitterUtils.replyToTweet(this, text, inReplyToStatusId);
		}
	}

	private void reTweet(Activity activity, String statusUpdateIdToRetweet) {
		if (!A2zApplication.isOnline()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mApp,
							"Unable to connect to the internet.",
							Toast.LENGTH_SHORT).show();
				}
			});
		} else if (!mSharedPreferences.getBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
			showTwitterLoginDialog();
		} else {
			// The callback recolors the retweet button with the theme color and records the
			// retweet so onBackPressed reports it.
			TwitterUtils.reTweet(activity, statusUpdateIdToRetweet, new TwitterUtils.OnCompletedInterface() {
				@Override
				public void onSuccess() {
					mRetweetImageButton.setTextColor(mThemeColor);
					mIsRetweeted = true;
				}
			});
		}
	}

	private void createFavorite(Activity activity,
			String statusUpdateToFavorite) {
		if (!A2zApplication.isOnline()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mApp,
							"Unable to connect to the internet.",
							Toast.LENGTH_SHORT).show();
				}
			});
		} else if (!mSharedPreferences.getBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
			showTwitterLoginDialog();
		} else {
			// On success the favorite button takes the theme color and mIsFavorite becomes true,
			// so the next click unfavorites.
			TwitterUtils.markTweetAsFavorite(activity, statusUpdateToFavorite, new TwitterUtils.OnCompletedInterface() {

				@Override
				public void onSuccess() {
					mFavoritImageButton.setTextColor(mThemeColor);
					mIsFavorite = true;
				}
			});
		}
	}

	private void destroyFavorite(Activity activity,
			String statusUpdateToFavorite) {
		if (!A2zApplication.isOnline()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mApp,
							"Unable to connect to the internet.",
							Toast.LENGTH_SHORT).show();
				}
			});
		} else if (!mSharedPreferences.getBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
			showTwitterLoginDialog();
		} else {
			TwitterUtils.unMarkTweetAsFavorite(activity, statusUpdateToFavorite, new TwitterUtils.OnCompletedInterface() {

				@Override
				public void onSuccess() {
					mFavoritImageButton.setTextColor(mThemeColor);
					// Clearing the flag makes the next click on the favorite button call
					// createFavorite again.
					mIsFavorite = false;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Response from the Twitter login flow; resume the pending action.
		if (Activity.RESULT_OK == resultCode
				&& (requestCode == TWITTER_REPLY_AUTH_REQUEST_CODE || requestCode == TWITTER_STATUS_UPDATE_AUTH_REQUEST_CODE
						|| requestCode == TWITTER_RETWEET_AUTH_REQUEST_CODE || requestCode == TWITTER_CREATE_FAVORITE_AUTH_REQUEST_CODE)) {
			final Bundle extras = data.getExtras();
			// Storing the token and running the resumed action happen off the UI thread.
			final Thread thread = new Thread() {
				public void run() {
					try {
						// Store the access token for later use.
						TwitterUtils.setAccessToken(extras);
						// The text is used only by the reply and status-update cases; retweet and
						// favorite use the tweet's id.
						String textToSend = extras.getString("text_to_send_to_twitter");

						switch (requestCode) {
						case TWITTER_REPLY_AUTH_REQUEST_CODE: {
							replyToTweet(textToSend, mTweet.getIdString());
							break;
						}
						case TWITTER_STATUS_UPDATE_AUTH_REQUEST_CODE: {
							updateTwitterStatus(textToSend);
							break;
						}
						case TWITTER_RETWEET_AUTH_REQUEST_CODE: {
							reTweet(TwitterViewTweetDetailsActivity.this, mTweet.getIdString());
							break;
						}
						case TWITTER_CREATE_FAVORITE_AUTH_REQUEST_CODE: {
							createFavorite(TwitterViewTweetDetailsActivity.this, mTweet.getIdString());
							break;
						}
						}
					} catch (TwitterException ex) {
						// A TwitterException from storing the token or from the action is only
						// printed, so the pending action is dropped.
						ex.printStackTrace();
					}
				}
			};

			thread.start();
		}
	}

	/**
	 * The dialog opens prefilled with the given text; login is checked again only when the user
	 * sends, not when the dialog opens.
	 */
	private void statusUpdate(String hashTag) {
		DialogUtils.twitterStatusUpdateDialog(this, hashTag, new DialogUtils.TwitterStatusUpdateInterface() {
					@Override
					public void onSendStatusUpdate(String textToPost) {
						if (!mSharedPreferences.getBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
							showTwitterLoginDialog();
						} else {
							updateTwitterStatus(textToPost);
						}
					}

					@Override
					public void onCancel() {

					}
		});
	}

	// Update the user's status.
	private void updateTwitterStatus(String statusUpdateString) {
		// Unlike the reply, retweet and favorite paths, this does not check connectivity or the
		// login preference.
		TwitterUtils.updateTwitterStatus(this, statusUpdateString);
	}

	private void checkRetweetAndFavoriteTweetStatus(String tweetId) {
		// The callback only ever sets flags to true; a false result leaves the current value, for
		// example one taken from the extras, unchanged.
		TwitterUtils.checkRetweetAndFavoriteTweetStatus(
				TwitterViewTweetDetailsActivity.this, tweetId,
				new TwitterUtils.OnCompletedCheckRetweetAndFavoriteTweetInterface() {
					@Override
					public void onCompleted(boolean isRetweetedByMe,
							boolean isFavoritedByMe) {
						if (isRetweetedByMe) {
							mIsRetweeted = isRetweetedByMe;
							mRetweetImageButton.setTextColor(mThemeColor);
						}

						if (isFavoritedByMe) {
							mIsFavorite = isFavoritedByMe;
							mFavoritImageButton.setTextColor(mThemeColor);
						}
					}
		});
	}

	private void showTwitterLoginDialog() {
		// Choosing login starts a TwitterLoginTask with 0; cancelling does nothing.
		DialogUtils.twitterLoginDialog(TwitterViewTweetDetailsActivity.this, getResources().getString(R.string.twitter_login), getResources().getString(R.string.twitter_login_message), new DialogUtils.TwitterLoginInterface() {
					@Override
					public void onLogin() {
						new TwitterLoginTask(TwitterViewTweetDetailsActivity.this, 0)
								.execute();
					}
					@Override
					public void onCancel() {
						
					}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The flags go back as extras so the caller can update its own copy of the tweet.
		Intent intent = new Intent();
		intent.putExtra("isFavorited", mIsFavorite);
		intent.putExtra("isRetweeted", mIsRetweeted);

		// When this activity runs inside a parent activity, the result has to be set on the parent
		// for the caller to receive it.
		if (getParent() == null) {   
			setResult(Activity.RESULT_OK, intent);
		} else {
			getParent().setResult(Activity.RESULT_OK, intent);
		}

		super.onBackPressed();
	}
}
