/*
 * An OkHttp interceptor that copies each outgoing request, adds identifying headers taken from the
 * given context and passes the copy on down the chain.
 */
package interceptor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's package and version, read from the context, to every request.
 */
public class ContextHeaderInterceptor implements Interceptor {

    private final Context context;

    public ContextHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Requests are immutable, so the headers go on a copy made by newBuilder; addHeader
        // appends to any existing value.
        Request.Builder request = chain.request().newBuilder()
                .addHeader("app-package", context.getPackageName());
        // If the lookup fails, the request still goes on without app-version. A null versionName
        // is sent as the text "null".
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            request.addHeader("app-version", String.valueOf(info.versionName));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return chain.proceed(request.build());
    }
}
