package com.talbeza.commonframework.https.Commissioning;

import android.util.Base64;

import com.talbeza.commonframework.GlobalConfig;

import com.talbeza.commonframework.https.jsonstructure.commissioning.AcmInfo;
import com.talbeza.commonframework.https.jsonstructure.commissioning.FirmwareCurrent;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.talbeza.commonframework.https.jsonstructure.commissioning.PostApt;
import com.talbeza.commonframework.systemUtility.Base64Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;

public class CommissioningHttpManager {

    private final String TAG = CommissioningHttpManager.class.toString();
    private ApiCommissioningInterface acmServerHttps;
    private ApiCommissioningInterface acmServerHttp;
    private static final String HTTP_ACM_ADDRESS = "http://192.168.1.1";
    private static final String HTTPS_ACM_ADDRESS = "https://192.168.1.1:443/";
    private static final int CONNECT_TIMEOUT = 20;
    private static final int READ_TIMEOUT = 20;
    private static final int WRITE_TIMEOUT = 20;
    private String SALT_VALUE = "OWtid2FHMHloWlNMQU5EejZLWHBHb09NekFqZ1lTTHJDa1ZuVTY1NlRCcUhwdE1IQnljd0lldzVSUnZYWEx4";
    private X509TrustManager trustManager;

    public CommissioningHttpManager(String password){
        this.salValueDecoding();
        acmServerHttps = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy())))
                .baseUrl(GlobalConfig.getApplianceBaseUrl() == null ? HTTPS_ACM_ADDRESS : GlobalConfig.getApplianceBaseUrl())
               .client(buildHttpSslClient(password))
               .build().create(ApiCommissioningInterface.class);

        acmServerHttp = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(GlobalConfig.getApplianceBaseUrl() == null ? HTTP_ACM_ADDRESS : GlobalConfig.getApplianceBaseUrl())
                .client(buildHttpClient()).addConverterFactory(SimpleXmlConverterFactory.create())
                .build().create(ApiCommissioningInterface.class);

    }

    /** compare the value with calculated value.
     * if is the same then return true.
     *
     * */
    private boolean compareSecurityValue(String brillion_cn, String password){
        boolean resultState = false;
        String saltedValue = SALT_VALUE + password;
        String saltedBrillionHash = "";
        try{
            saltedBrillionHash = getSHA256(saltedValue);
        }catch (Exception e){
        }

        if(saltedBrillionHash.equals(brillion_cn)){
            resultState = true;
        }
        return resultState;
    }

    /**
     * get the authorization info for Https protocol.
     *
     * @param : accessToken used in https authorization.
     * @return type : String which combining all the parameters required in https authorization.
     * */
    private String getAuthInfo(String accessToken){

        String authorization = String.format("Basic %s", com.talbeza.commonframework.systemUtility.Base64Utils.encode(("" + "battlecat" + ":" + accessToken).getBytes()));

        return authorization;
    }

    /** get brillion_cn from the subject DN of a certificate.
     * @param : subjectDn is the subject DN name of the certificate.
     * @return type: String which is brillion_cn.
     * */
    private String getBrillionCnInSbjectDn(String subjectDn){
        String brillion_cn = "";
        String cn = "";
        String brillion = "";
        String ge = "";

        try{
            String dnArray[] = subjectDn.replaceAll("\"","").split(",");
            for(String dn : dnArray){
                //get Common Name
                if(dn.trim().startsWith("CN=")){
                    cn = dn.split("=")[1];
                }
                //get Organization Unit Name
                else if(dn.trim().startsWith("OU=")){
                    brillion = dn.split("=")[1];
                }
                //get Organization Name
                else if(dn.trim().startsWith("O="))
                    ge  = dn.split("=")[1];
            }
            if(brillion.equals("Brillion") && ge.equals("GE")){
                brillion_cn = cn;
            }

        }catch (Exception e){
        }
        return brillion_cn;
    }

    /**
     * @param : password is the value of per appliance used to check the server certificate
     * @return type : SSLSocketFactory.
     * */
    private SSLSocketFactory getCustomizedSocketFactory(final String password){
        trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
            }

            @Override
            public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                if (!isValidCertification(chain, password)) {
                    throw new CertificateException("invalidCertificate");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

        };

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLSv1");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (Exception e) {
        }
        return sslContext.getSocketFactory();
    }

    /**check the certification of ssl if it is valid.
     *
     * @param : ssl certification and the value of per appliance
     * @return type : boolean
     * */
    private boolean isValidCertification(X509Certificate[] chain, String password){
        boolean resulState = false;

        //If password is empty, then not verify the certification and return true for the auto-log in operation.
        if (password.isEmpty())
            resulState = true;
        else{
            String brillion_cn = "";
            for(int i = 0; i < chain.length; i++){
                if(brillion_cn.isEmpty()){
                    brillion_cn = this.getBrillionCnInSbjectDn(chain[i].getSubjectDN().getName());
                }
            }

            resulState = this.compareSecurityValue(brillion_cn, password);
        }
        return resulState;
    }

    /**the salt value must be decoded from base64 before use.
     *
     * */
    private void salValueDecoding(){
        SALT_VALUE = new String(Base64.decode(SALT_VALUE, Base64.DEFAULT));
    }


    protected OkHttpClient buildHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.header("Connection", "close");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        return httpClient.build();
    }

    /**
     * method to build the https client which checks the appliance certificate
     *
     * @return OkHttpClient return OkHttpClient
     */
    protected OkHttpClient buildHttpSslClient(final String password) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // headers and bodies carry credentials, so only the request and response lines are logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.sslSocketFactory(this.getCustomizedSocketFactory(password), trustManager);

        httpClient.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        httpClient.connectionPool(new ConnectionPool(5, 15, TimeUnit.SECONDS));
        httpClient.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        httpClient.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        httpClient.addInterceptor(logging);
        httpClient.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.header("Connection", "close");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        httpClient.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return true;
            }
        });
        return httpClient.build();
    }


    /**capture current version of appliance
     * @return type : Observable<FirmwareCurrent>
     * */
    public Observable<FirmwareCurrent> getCurrentVersion(String accessToken, boolean isOwner){
        if(isOwner) {
            return acmServerHttp.getCurrentVersion();
        } else{
            return acmServerHttps.getCurrentVersion(this.getAuthInfo(accessToken));
        }
    }

    /**capture MacID of appliance
     * @return type : Observable<AcmInfo>
     * */
    public Observable<AcmInfo> getMacId(String accessToken){
        return acmServerHttps.getMacId(this.getAuthInfo(accessToken));
    }

    /**capture the nearby wifi networks.
     * @param : accessToken is auth info for current appliance.
     * @return type : Observable<NetworkList>
     * */
    public Observable<NetworkList> getNetworkList(String accessToken){
        return acmServerHttps.getNetworkList(this.getAuthInfo(accessToken));
    }

    public String getSHA256(String text)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        byte[] buffer = text.getBytes("UTF-8");
        md.update(buffer);
        byte[] digest = md.digest();

        StringBuffer hexStr = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            hexStr.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }
        return hexStr.toString();
    }

    /**write APT parameter via network.
     * @param accessToken is auth info for current appliance.
     * @param apt is the main parameter for assign device to the cloud.
     * @return Observable<Void>
     * */
    public Observable<Void> postCommissioningApt(String accessToken, PostApt apt){
        return acmServerHttps.postCommissioningApt(this.getAuthInfo(accessToken), apt);
    }

    /**write wifi's name and password value to appliance for commissioning over network
     * @param accessToken is auth info for current appliance.
     * @param networkList is the main parameter for assign wifi's name and password to the appliance
     * @return Observable<Void>
     * */
    public Observable<Void> postSelectNetwork(String accessToken, NetworkList networkList){
        return acmServerHttps.postSelectNetwork(this.getAuthInfo(accessToken), networkList);
    }

}
