/*
 * Bridges session handling to React Native under the JS name RNFFUserManagementService, with every
 * call going through the shared SessionManager and UserDataRefresher singletons. The stored access
 * token is exposed as a constant at load time, and methods log out, refresh the current user or
 * replace the token, each settling its promise without rejecting.
 */
package com.syriro.nativemodules.RNFFUserManagementService;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.core.UserDataRefresher;
import app.core.SessionManager;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RNFFUserManagementService extends ReactContextBaseJavaModule {
  public RNFFUserManagementService(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return "RNFFUserManagementService";
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();

    // Constants are read once when the JS side loads the module, so a token saved later through
    // saveConnectSid will not show up here until the next load.
    String initialConnectSid = SessionManager.getInstance().getAccessToken();
    // The key is left out entirely when the token is null or empty, so JS sees undefined rather
    // than an empty string.
    if (StringUtils.isNotEmpty(initialConnectSid)) {
      constants.put("initialConnectSid", initialConnectSid);
    }

    return constants;
  }

  @ReactMethod
  public void logout(Promise promise) {
    SessionManager.getInstance().logout();
    // Resolves true unconditionally after logout returns, so callers cannot tell success from
    // anything else through this value.
    promise.resolve(true);
  }

  @ReactMethod
  public void refreshCurrentUser(Promise promise) {
    UserDataRefresher.getInstance().fetchUser(true, new UserDataRefresher.RefreshCallback() {
      @Override
      public void onError() {
        // A failed refresh resolves false instead of rejecting, so JS callers must check the
        // boolean rather than catch an error.
        promise.resolve(false);
      }

      @Override
      public void onSuccess() {
        promise.resolve(true);
      }
    });
  }

  @ReactMethod
  public void saveConnectSid(String token, Promise promise) {
    SessionManager.getInstance().setAccessToken(token);
    promise.resolve(null);
  }
}
