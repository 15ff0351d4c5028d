/*
 * Sends GraphQL POST requests to the path /graphql under AveroUrls.WEB_URL and turns the replies
 * into feature flags and an impersonation token kept in Features. Each public method builds a
 * query string and a variables object, passes them to request, checks the raw body, walks a fixed
 * JSON path to pull out data, and stores the result through Features. Login has two routes:
 * loginAsUser stores the features from the login reply, but if the server answers that
 * impersonators have no navigation it calls loginAsUberUser, which stores an impersonator token.
 * impersonateUser needs that token and then replaces the stored features with those of the
 * impersonated user. Checked failures are rethrown as RuntimeException.
 */
package com.dralatix.averoandroid;

import android.util.Log;

import com.dralatix.averoandroid.models.AveroUrls;
import com.dralatix.averoandroid.tools.Features;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQLHttpService {

    /**
     * Posts a JSON body of the form {"variables": ..., "query": ...} and returns the response body
     * on HTTP 200, or an empty string for any other status after logging the status message.
     */
    public static String request(String query, JsonObject variables, Map<String, String> params) {
        HttpURLConnection urlConnection = null;
        try {
            String urlString = String.format("%s/graphql", AveroUrls.WEB_URL);
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            // headers are consumed from the passed map as they are applied
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            // Because entries are removed while headers are set, a non-empty map must support
            // iterator removal; callers here pass either an empty immutable map, where the loop
            // never runs, or a HashMap.
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                iterator.remove();
            }

            JsonObject payloadObj = new JsonObject();
            // A null variables object leaves the key out entirely, whereas getFeatureFlags passes
            // an empty object, so its body carries "variables":{}.
            if (variables != null) {
                payloadObj.add("variables", variables);
            }
            payloadObj.addProperty("query", query);

            // The body has to be written and flushed before getResponseCode, because asking for
            // the response sends the request.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
            outputStreamWriter.write(payloadObj.toString());
            outputStreamWriter.flush();
            outputStreamWriter.close();


            StringBuilder stringBuilder = new StringBuilder();

            int responseCode = urlConnection.getResponseCode();
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // yields an empty string rather than an exception.
            if (responseCode == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                for (String line; (line = reader.readLine()) != null; ) {
                    // Every line gets a trailing newline, so a one-line body such as {"data":{}}
                    // comes back as {"data":{}} followed by a newline.
                    stringBuilder.append(line + "\n");
                }
                reader.close();
            } else {
                String errorMessage = urlConnection.getResponseMessage();
                Log.e("graphql_respMessage", errorMessage);
            }

            Log.i("response_stringBuilder", "response length " + stringBuilder.length());
            return stringBuilder.toString();
        } catch (Exception e) {
            // Malformed URLs, I/O errors and a null params map all leave this method as an
            // unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        } finally {
            // The connection is released on every path, including after an exception.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Follows data.login.navigation.features and copies each entry; any missing key raises
     * JSONException, and an entry that is not a string raises ClassCastException, which is not
     * caught here and reaches the public caller's handler.
     */
    private static List<String> marshalFeaturesForLogin(String loginResponse) {
        try {
            JSONObject loginObject = new JSONObject(loginResponse);
            JSONObject dataObject = loginObject.getJSONObject("data");
            JSONObject loginInnerObject = dataObject.getJSONObject("login");
            JSONObject navigationObject = loginInnerObject.getJSONObject("navigation");
            JSONArray featuresRaw = navigationObject.getJSONArray("features");

            List<String> features = new ArrayList<>();
            for (int i =0; i < featuresRaw.length(); i++) {
                features.add((String) featuresRaw.get(i));
            }

            return features;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same walk as the login parser but rooted at data.self, matching the shape of the query that
     * getFeatureFlags sends.
     */
    private static List<String> marshalFeaturesForMobileUserInformation(String response) {
        try {
            JSONObject loginObject = new JSONObject(response);
            JSONObject dataObject = loginObject.getJSONObject("data");
            JSONObject loginInnerObject = dataObject.getJSONObject("self");
            JSONObject navigationObject = loginInnerObject.getJSONObject("navigation");
            JSONArray featuresRaw = navigationObject.getJSONArray("features");

            List<String> features = new ArrayList<>();
            for (int i =0; i < featuresRaw.length(); i++) {
                features.add((String) featuresRaw.get(i));
            }

            return features;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same walk rooted at data.impersonate, matching the mutation that impersonateUser sends.
     */
    private static List<String> marshalImpersonatorFeatures(String response) {
        try {
            JSONObject loginObject = new JSONObject(response);
            JSONObject dataObject = loginObject.getJSONObject("data");
            JSONObject loginInnerObject = dataObject.getJSONObject("impersonate");
            JSONObject navigationObject = loginInnerObject.getJSONObject("navigation");
            JSONArray featuresRaw = navigationObject.getJSONArray("features");

            List<String> features = new ArrayList<>();
            for (int i = 0; i < featuresRaw.length(); i++) {
                features.add((String) featuresRaw.get(i));
            }

            return features;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the raw body after storing the user's features, or null when the account turned out
     * to be an impersonator and loginAsUberUser was run with the same credentials instead. A
     * non-200 reply gives an empty body, so the JSON parse fails and a RuntimeException is thrown.
     */
    public static String loginAsUser(String username, String password) {
        try {
            String query = "mutation login($username: String!, $password: String!) { login(username:$username,password:$password) {navigation {features}}}";
            Map<String, String> headers = Collections.emptyMap();
            JsonObject variables = new JsonObject();
            variables.addProperty("username", username);
            variables.addProperty("password", password);
            String response = request(query, variables, headers);
            Log.i("graphql_http", response);

            // The check is an exact substring match on the server's message text, so any change in
            // its wording sends the reply to the ordinary feature parser instead.
            if (response.contains("Impersonators do not have navigation, you must impersonate a user to get that.")) {
                Log.d("graphql_http", "uber user");
                loginAsUberUser(username, password);
                return null;
            }


            List<String> features = marshalFeaturesForLogin(response);
            Features.setFeatures(features);
            Log.i("feature-flags", Features.getFeatures().toString());
            return response;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends an existing session token in the x-token header and replaces the stored features with
     * the ones returned for data.self.
     */
    public static String getFeatureFlags(String xToken) {
        try {
            String query = "query features { self {navigation {features}}}";
            Map<String, String> headers = new HashMap<>();
            // A mutable HashMap is required here because request removes each header from the map
            // after applying it.
            headers.put("x-token", xToken);

            String response = request(query, new JsonObject(), headers);

            Log.i("graphql_http", response);

            List<String> features = marshalFeaturesForMobileUserInformation(response);
            Features.setFeatures(features);
            Log.i("feature-flags", Features.getFeatures().toString());
            return response;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads data.login.tokens.impersonatorToken and throws if any level is missing.
     */
    private static String marshalImpersonatorToken(String response) {
        try {
            JSONObject loginObject = new JSONObject(response);
            JSONObject dataObject = loginObject.getJSONObject("data");
            JSONObject loginInnerObject = dataObject.getJSONObject("login");
            JSONObject tokensObject = loginInnerObject.getJSONObject("tokens");
            return tokensObject.getString("impersonatorToken");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When called from loginAsUser, this method's return value is discarded, so the stored token
     * is the only effect that the caller depends on.
     */
    public static String loginAsUberUser(String username, String password) {
        try {
            String query = "mutation login($username: String!, $password: String!) { login(username:$username,password:$password) { tokens { impersonatorToken } } }";
            Map<String, String> headers = Collections.emptyMap();
            JsonObject variables = new JsonObject();
            variables.addProperty("username", username);
            variables.addProperty("password", password);
            String response = request(query, variables, headers);
            Log.i("graphql_http", "uber user login response received");

            // Any body containing the text "errors" anywhere is returned unparsed, and the
            // previously stored token is left as it was.
            if (response.contains("errors")) {
                Log.e("graphql_http", response);
                return response;
            }

            String impersonatorToken = marshalImpersonatorToken(response);
            Features.setImpersonatorToken(impersonatorToken);
            Log.i("graphql_impersonator", "impersonator token set");
            return response;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Depends on loginAsUberUser having stored a token first; with an empty stored token it
     * returns null without sending any request.
     */
    public static String impersonateUser(String username) {
        try {
            if (Features.getImpersonatorToken().isEmpty()) {
                return null;
            }

            String query = "mutation impersonate($username: String!) { impersonate(username:$username) {navigation {features}}}";
            JsonObject variables = new JsonObject();
            variables.addProperty("username", username);
            Map<String, String> headers = new HashMap<>();
            headers.put("x-token", Features.getImpersonatorToken());
            String response = request(query, variables, headers);
            Log.i("graphql_http", response);

            // As with the login of an impersonator account, a reply that contains "errors" is
            // returned as-is and the stored features stay unchanged.
            if (response.contains("errors")) {
                Log.e("graphql_http", response);
                return response;
            }

            // On success the stored features become the impersonated user's, replacing whatever
            // the earlier login had set.
            List<String> features = marshalImpersonatorFeatures(response);
            Log.i("feature-flags", features.toString());
            Features.setFeatures(features);
            Log.i("feature-flags-static", Features.getFeatures().toString());
            return response;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
