/*
 * Posts single HTTP requests and returns each whole response body as a string. Six methods send
 * small JSON objects to paths appended to API_URRL, in two parallel groups (subscribe, verify,
 * status and mobi, mobiverify, mobistatus), and two send multipart forms to the one SUB_URL.
 * execute() blocks, so callers must stay off the main thread, as the task classes do by creating
 * an instance inside doInBackground. Only I/O failures throw; a non-2xx reply still returns its
 * body.
 */
package com.pelverio.gymworkout;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHTTPClient {

    /**
     * Each OkHTTPClient object owns its own OkHttpClient, so separate instances do not share
     * connections.
     */
    OkHttpClient client = new OkHttpClient();
    /**
     * With no charset named in this type, OkHttp encodes the JSON strings as UTF-8.
     */
    MediaType mediaType = MediaType.parse("application/json");
    /**
     * Endpoint paths are appended directly to this base, so it must keep its trailing slash.
     * The system properties gymworkout.api_url and gymworkout.sub_url point both elsewhere, such
     * as at the stand-in in stubs/.
     */
    String API_URRL =System.getProperty("gymworkout.api_url", "https://pinsubapi.service.example/");
    /**
     * Used as the complete URL with nothing appended; the two form methods differ only in the
     * fields they send.
     */
    String SUB_URL =System.getProperty("gymworkout.sub_url", "https://app.service.example/api-v2.php");




    /**
     * Posts {"subscriberId": tel} to the subscribe path; JSONObject.quote escapes and quotes the
     * value, so tel 123 is sent as "123", and the leading \r\n is only whitespace.
     */
    public String login(String tel) throws IOException {
        RequestBody body = RequestBody.create(mediaType, "{\r\n\"subscriberId\":"+JSONObject.quote(tel)+"}");
        Request request = new Request.Builder()
                .url(API_URRL+"subscribe")
                .post(body)
                .build();

        // string() reads the whole body and closes the response, so no separate close is needed.
        Response response = client.newCall(request).execute();
        return  response.body().string();
    }
    public String verifyPin(String otp,String referenceNo) throws IOException {
        RequestBody body = RequestBody.create(mediaType, "{\r\n\"otp\":" + JSONObject.quote(otp) + ",\"referenceNo\":" + JSONObject.quote(referenceNo) + "}");


        Request request = new Request.Builder()
                .url(API_URRL+"verify")
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        return  response.body().string();
    }


    public String CheckSubcriberid(String subID) throws IOException {

        // The status paths use the key subscribId, spelled differently from the subscriberId of
        // the PIN requests.
        RequestBody body = RequestBody.create(mediaType, "{\r\n\"subscribId\":"+JSONObject.quote(subID)+"}");


        Request request = new Request.Builder()
                .url(API_URRL+"status")
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        return  response.body().string();
    }




    //=================Mobitel====================//

    public String requestMobitelPin(String tel) throws IOException {
        RequestBody body = RequestBody.create(mediaType, "{\r\n\"subscriberId\":"+JSONObject.quote(tel)+"}");
        Request request = new Request.Builder()
                .url(API_URRL+"mobi")
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        return  response.body().string();
    }

    public String mobitelverifyPin(String otp,String referenceNo) throws IOException {

        // Same body as verifyPin; only the path differs.
        RequestBody body = RequestBody.create(mediaType, "{\r\n\"otp\":" + JSONObject.quote(otp) + ",\"referenceNo\":" + JSONObject.quote(referenceNo) + "}");


        Request request = new Request.Builder()
                .url(API_URRL+"mobiverify")
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        return  response.body().string();
    }

    public String MobitelCheckSubcriberid(String subID) throws IOException {

        RequestBody body = RequestBody.create(mediaType, "{\r\n\"subscribId\":"+JSONObject.quote(subID)+"}");


        Request request = new Request.Builder()
                .url(API_URRL+"mobistatus")
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        return  response.body().string();
    }

    /**
     * The parameter order is tel, mail, subID, while the form fields go out as email, tel, subID.
     */
    public String SavePayment(String tel,String mail,String subID) throws IOException {

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("email", mail)
                .addFormDataPart("tel", tel)
                .addFormDataPart("subID", subID)
                .build();

        Request request = new Request.Builder()
                .url(SUB_URL)
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        return   response.body().string();

    }


    public String checkEmailAlredyExist(String email) throws IOException {
        // Same URL as SavePayment; the single get_email field is what sets this request apart.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("get_email", email)
                .build();

        Request request = new Request.Builder()
                .url(SUB_URL)
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        return   response.body().string();


    }
}
