/*
 * Models a user profile and offers static helpers that run profile requests through
 * WorldShakingSDK and relay the results to a caller's callback. getUser stores the fetched user in
 * WSGlobals.user and deleteUser sets it to null, each before the caller's onSuccess runs, so the
 * callback already sees the updated shared value. setUser uploads a profile photo but leaves
 * WSGlobals.user as it was. Profile strings start as "", the id as 0 and posts as null.
 */
package com.ixlelio.wsutils.objects;

import android.support.v4.util.ArrayMap;

import com.ixlelio.gntutils.network.GNTMultipartRequest;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WorldShakingSDK;

import java.io.File;
import java.util.ArrayList;

public class User extends APIError {
	/**
	 * A long that stays 0 until setId is called.
	 */
	private long id;
    private String firstname = "", lastname = "", username = "", screenname = "", email = "";
    private String geo_latitude = "", geo_longitude = "", geo_date = "", locale = "", gender = "";
    private String profile_image = "";
    /**
     * Has no default, so getPosts returns null until setPosts is called.
     */
    private ArrayList<Post> posts;

	public User(){}

	/**
	 * Passes the photo file and params to the SDK's multipart upload and relays the returned User.
	 * Unlike getUser, it does not update WSGlobals.user.
	 */
	public static void setUser(File f, WorldShakingSDK ws, ArrayMap<String, String> params, final GNTRequestUtils.GNTRequestCallback<User> cb){
		ws.setProfilePhoto(f, params, new GNTRequestUtils.GNTRequestCallback<User>() {
			@Override
			public void onSuccess(User user) {
				cb.onSuccess(user);
			}

			@Override
			public void onError(Throwable error) {
				cb.onError(error);
			}
		}, new GNTMultipartRequest.MultipartProgressListener() {
			// Upload progress reports are received here and dropped, so callers get no progress
			// updates through this helper.
			@Override
			public void transferred(long transferred, int progress) {

			}
		});
	}

    public static void getUser(WorldShakingSDK ws, ArrayMap<String, String> params, final GNTRequestUtils.GNTRequestCallback<User> cb){
        ws.getMe(params, new GNTRequestUtils.GNTRequestCallback<User>() {
            @Override
            public void onSuccess(User result) {
                // Set before the caller's callback so that code in onSuccess that reads
                // WSGlobals.user sees the new value.
                WSGlobals.user = result;
                cb.onSuccess(result);
            }

            @Override
            public void onError(Throwable error) {
                // The callback runs first, then the stack trace is printed; WSGlobals.user is left
                // as it was on failure.
                cb.onError(error);
                error.printStackTrace();
            }
        });
    }

    public static void deleteUser(WorldShakingSDK ws, ArrayMap<String, String> params, final GNTRequestUtils.GNTRequestCallback<String> cb){
        ws.deleteMe(params, new GNTRequestUtils.GNTRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Clearing the shared user only on success keeps the old value in place if the
                // delete request fails.
                WSGlobals.user = null;
                cb.onSuccess(result);
            }

            @Override
            public void onError(Throwable error) {
                cb.onError(error);
                error.printStackTrace();
            }
        });
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFirstName(String first_name) {
        this.firstname = first_name;
    }

    public void setLastName(String last_name) {
        this.lastname = last_name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }

    public void setEmail(String e_mail) {
        this.email = e_mail;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGeoLatitude(String geo_latitude) {
        this.geo_latitude = geo_latitude;
    }

    public void setGeoLongitude(String geo_longitude) {
        this.geo_longitude = geo_longitude;
    }

    /**
     * Writes geo_date, which is what getDate returns.
     */
    public void setDate(String geo_date) {
        this.geo_date = geo_date;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show up through
     * getPosts.
     */
    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public void setProfileImage(String profile_image) {
        this.profile_image = profile_image;
    }

    public long getId() {
        return this.id;
    }

    public String getFirstName() {
        return this.firstname;
    }

    public String getLastName() {
        return this.lastname;
    }

    public String getUsername() {
        return this.username;
    }

    public String getScreenname() {
        return this.screenname;
    }

    public String getEmail() {
        return this.email;
    }

    public String getGender() {
        return this.gender;
    }

    public String getGeoLatitude() {
        return this.geo_latitude;
    }

    public String getGeoLongitude() {
        return this.geo_longitude;
    }

    public String getDate() {
        return this.geo_date;
    }

    public String getLocale() {
        return this.locale;
    }

    public ArrayList<Post> getPosts() {
        return this.posts;
    }

    public String getProfileImage() {
        return this.profile_image;
    }

    /**
     * Lists every profile field, the email included, but leaves out the posts list.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", username='" + username + '\'' +
                ", screenname='" + screenname + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", geo_latitude='" + geo_latitude + '\'' +
                ", geo_longitude='" + geo_longitude + '\'' +
                ", geo_date='" + geo_date + '\'' +
                ", locale='" + locale + '\'' +
                ", profile_image='" + profile_image + '\'' +
                '}';
    }
}
