/*
 * Routes a CorUri to a component's code by reflection. regist reads the route interface from the
 * ServiceStub subclass's type argument and files it under the stub's id. Client.invoke looks that
 * interface up by the URI's scheme and picks the method whose name and @RouterUri pattern match
 * and that carries @RouterImp. It then either starts the @RouterImp class as an activity, with the
 * URI values as string extras, or calls the same-named method on a cached instance, with arguments
 * built from the URI, the caller's context and the callback. Errors reach the callback as code -1.
 */
package com.cor.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;
import com.cor.router.uri.CorUri;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The components' router: each component registers its route interface under its id (the URI
 * scheme); a route calls the interface's @RouterImp class, or starts it when it is an activity.
 */
public class CorRouter {

    private static final String TAG = "CorRouter";
    /**
     * Created eagerly, so every component registers into and routes through this one instance.
     */
    private static final CorRouter sRouter = new CorRouter();

    /**
     * Scheme to route interface; a second regist for the same scheme replaces the first.
     */
    private final Map<String, Class<?>> services = new HashMap<>();
    /**
     * One instance per implementation class, created on its first method route and reused; written
     * only inside the synchronized instance().
     */
    private final Map<Class<?>, Object> imps = new HashMap<>();
    private final Client mClient = new Client();

    public static CorRouter getCorRouter() {
        return sRouter;
    }

    /**
     * The stub must directly extend ServiceStub with a concrete type argument, as an anonymous new
     * ServiceStub<IMRouterService>() {} does; otherwise a cast here throws ClassCastException.
     * initModule is read once, here, so the id must already be known.
     */
    public <T extends RouterService> void regist(ServiceStub<T> stub) {
        Type type = stub.getClass().getGenericSuperclass();
        Class<?> service = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        services.put(stub.initModule(), service);
    }

    public Client getmClient() {
        return mClient;
    }

    public class Client {

        /**
         * With no context, activity routes fail in startActivity and "context" parameters get
         * null.
         */
        public void invoke(CorUri uri, RouterCallback callback) {
            invoke(null, uri, callback);
        }

        /** ctx: an Activity, a Context, a support Fragment or null. */
        public void invoke(Object ctx, CorUri uri, RouterCallback callback) {
            try {
                Class<?> service = services.get(uri.scheme);
                if (service == null) {
                    fail(callback, "no component " + uri.scheme);
                    return;
                }
                Method route = find(service, uri);
                if (route == null) {
                    fail(callback, "no route " + uri);
                    return;
                }
                // find only returns methods carrying @RouterImp, so this annotation is never null
                // here.
                Class<?> imp = route.getAnnotation(RouterImp.class).impClass();
                if ("activity".equals(uri.patten)) {
                    startActivity(ctx, imp, route, uri);
                    // For activity routes, success is reported as soon as the start request
                    // returns, with empty msg and data.
                    if (callback != null) callback.callback(new RouterCallback.Result(0, "", ""));
                } else {
                    Object[] args = arguments(ctx, route, uri, callback);
                    // The implementation need not implement the interface, but it must declare a
                    // public method with the same name and parameter types, or
                    // NoSuchMethodException is reported as -1; on success invoke reports nothing
                    // itself, so answering is up to that method through the callback argument.
                    Method target = imp.getMethod(route.getName(), route.getParameterTypes());
                    target.invoke(instance(imp), args);
                }
            } catch (InvocationTargetException e) {
                Log.e(TAG, "route " + uri + " failed", e.getCause());
                fail(callback, String.valueOf(e.getCause()));
            } catch (Exception e) {
                Log.e(TAG, "route " + uri + " failed", e);
                fail(callback, String.valueOf(e));
            }
        }
    }

    private static void fail(RouterCallback callback, String msg) {
        if (callback != null) callback.callback(new RouterCallback.Result(-1, msg, ""));
    }

    /**
     * Returns the first match in getMethods order, which is not defined, so two overloads with the
     * same name and pattern are picked arbitrarily.
     */
    private static Method find(Class<?> service, CorUri uri) {
        for (Method m : service.getMethods()) {
            RouterUri patten = m.getAnnotation(RouterUri.class);
            if (m.getName().equals(uri.method) && patten != null && patten.value().equals(uri.patten)
                    && m.getAnnotation(RouterImp.class) != null) {
                return m;
            }
        }
        return null;
    }

    /**
     * Synchronized so concurrent routes cannot create two instances of one class; the class needs
     * an accessible no-arg constructor.
     */
    private synchronized Object instance(Class<?> imp) throws ReflectiveOperationException {
        Object o = imps.get(imp);
        if (o == null) {
            o = imp.newInstance();
            imps.put(imp, o);
        }
        return o;
    }

    private static String key(Annotation[] annotations) {
        for (Annotation a : annotations) {
            if (a instanceof RouterParam) return ((RouterParam) a).value();
        }
        return null;
    }

    /**
     * The query keys the route declares, less "context"; CorUri.get uses them to find where a raw
     * value ends.
     */
    private static List<String> keys(Method route) {
        List<String> keys = new ArrayList<>();
        for (Annotation[] a : route.getParameterAnnotations()) {
            String key = key(a);
            if (key != null && !"context".equals(key)) keys.add(key);
        }
        return keys;
    }

    /** The arguments in the interface's order, read from the URI by their keys. */
    private static Object[] arguments(Object ctx, Method route, CorUri uri, RouterCallback callback) throws Exception {
        Class<?>[] types = route.getParameterTypes();
        Annotation[][] annotations = route.getParameterAnnotations();
        List<String> keys = keys(route);
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String key = key(annotations[i]);
            if ("context".equals(key)) {
                // A fragment is passed as is only to a Fragment-typed parameter; any other gets
                // its activity, which is null when the fragment is detached.
                args[i] = ctx instanceof Fragment && !Fragment.class.isAssignableFrom(types[i])
                        ? ((Fragment) ctx).getActivity() : ctx;
            } else if (key == null && types[i] == RouterCallback.class) {
                args[i] = callback;
            } else {
                args[i] = convert(key == null ? null : uri.get(key, keys), types[i]);
            }
        }
        return args;
    }

    /**
     * int: null or "" gives 0, "12" gives 12, "abc" throws and is reported as -1. boolean: only
     * "true", in any case, gives true. A value already of the wanted type passes through; anything
     * else is turned to a string first.
     */
    private static Object convert(Object value, Class<?> type) throws Exception {
        if (type == int.class) return value == null || "".equals(value) ? 0 : Integer.parseInt(value.toString());
        if (type == boolean.class) return value != null && Boolean.parseBoolean(value.toString());
        if (value == null || type.isInstance(value)) return value;
        String s = value.toString();
        if (type == String.class) return s;
        if (type == JSONObject.class) {
            JSONObject json = new JSONObject(s);
            JSONObject wrapped = json.optJSONObject("nameValuePairs");
            // A JSON whose only key is nameValuePairs holding an object is unwrapped:
            // {"nameValuePairs":{"a":1}} gives {"a":1}, while {"a":1} is returned as is.
            return wrapped != null && json.length() == 1 ? wrapped : json;
        }
        return new Gson().fromJson(s, type);
    }

    private static void startActivity(Object ctx, Class<?> activity, Method route, CorUri uri) {
        // A non-null ctx that is neither a Fragment nor a Context fails this cast and is reported
        // as -1.
        Context context = ctx instanceof Fragment ? ((Fragment) ctx).getActivity() : (Context) ctx;
        if (context == null) throw new IllegalArgumentException("no context to start " + activity.getName());
        Intent intent = new Intent(context, activity);
        List<String> keys = keys(route);
        for (String key : keys) {
            Object value = uri.get(key, keys);
            // Every value becomes a string extra under its key, so the started activity must read
            // even numbers with getStringExtra; absent keys are left out.
            if (value != null) intent.putExtra(key, value.toString());
        }
        if (ctx instanceof Fragment) {
            ((Fragment) ctx).startActivity(intent);
        } else {
            // Starting an activity from a non-activity context such as the Application needs a new
            // task, or Android refuses the start.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
