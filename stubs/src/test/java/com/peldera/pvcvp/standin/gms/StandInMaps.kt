/*
 * Stands in for the Google Maps service of Play services on the device (the renderer the Maps SDK loads from
 * com.google.android.gms). The Maps SDK client here is the real one (play-services-maps 19): SupportMapFragment,
 * MapView, MapsInitializer, GoogleMap, Marker, CameraUpdateFactory, BitmapDescriptorFactory. Only the loader of
 * the service's "creator" (`maps.internal.zzcc.zza`, which would load it from Play services) is shadowed: it hands
 * back a creator whose fragment/view delegates show a plain view and answer getMapAsync on the main looper with
 * a map delegate that records what the app draws (markers, circles, polylines, polygons, tile overlays, camera,
 * settings). Tests read it through [StandInMaps]: `StandInMaps.last!!.markers.map { it.title }`.
 */
package com.peldera.pvcvp.standin.gms

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.Type
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/** The maps the app was given in this test, newest last, and what was drawn on each. */
object StandInMaps {
    val maps: MutableList<StandInMap> get() = perTest("maps") { mutableListOf<StandInMap>() }
    val last: StandInMap? get() = maps.lastOrNull()
}

/** An icon a BitmapDescriptorFactory call described, e.g. `Icon("fromResource", [R.drawable.x])`. */
data class Icon(val factory: String, val args: List<Any?>)

/** A camera update CameraUpdateFactory described, applied by [StandInMap] when the app moves the camera. */
data class CameraMove(val factory: String, val args: List<Any?>)

/** One shape the app added (Marker, Circle, Polyline, Polygon, TileOverlay…): its options' values, then what the app set. */
class StandInShape(val kind: String, val id: String, val options: Any) {
    /** Property name as in the model class' getter/setter (Position, Title, Snippet, Rotation, Points, Center, Icon, Tag…). */
    val props: MutableMap<String, Any?> = linkedMapOf()
    var removed = false
    val position: LatLng? get() = props["Position"] as LatLng?
    val title: String? get() = props["Title"] as String?
    val snippet: String? get() = props["Snippet"] as String?
    val icon: Icon? get() = props["Icon"] as Icon?
    @Suppress("UNCHECKED_CAST") val points: List<LatLng> get() = props["Points"] as List<LatLng>? ?: emptyList()
    val center: LatLng? get() = props["Center"] as LatLng?
    val radius: Double? get() = props["Radius"] as Double?
    override fun toString() = "$kind $id $props${if (removed) " (removed)" else ""}"
}

/** What the app did to one GoogleMap. Lists hold the shapes still on the map (clear()/remove() take them off). */
class StandInMap {
    val shapes: MutableList<StandInShape> = mutableListOf()
    val markers get() = live("Marker")
    val circles get() = live("Circle")
    val polylines get() = live("Polyline")
    val polygons get() = live("Polygon")
    val tileOverlays get() = live("TileOverlay")
    var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
    val cameraMoves: MutableList<CameraMove> = mutableListOf()
    /** setX calls on the map (setMyLocationEnabled, setPadding, setOn…Listener…), by method name: last argument(s). */
    val settings: MutableMap<String, Any?> = linkedMapOf()
    /** setX calls on getUiSettings(), by method name. */
    val uiSettings: MutableMap<String, Any?> = linkedMapOf()
    var clears = 0

    private fun live(kind: String) = shapes.filter { it.kind == kind && !it.removed }

    internal val delegate: IGoogleMapDelegate = proxy(IGoogleMapDelegate::class.java) { method, args -> onMap(method, args) }
    private val ui: Any = proxy(IGoogleMapDelegate::class.java.getMethod("getUiSettings").returnType) { m, a ->
        if (m.name.startsWith("set")) uiSettings[m.name] = a.singleOrNull() ?: a.toList()
        if (m.name.startsWith("is")) uiSettings["set" + m.name.removePrefix("is")] as? Boolean ?: true else null
    }

    private fun onMap(method: Method, args: Array<Any?>): Any? = when {
        method.name.startsWith("add") && method.name != "addOnMapCapabilitiesChangedListener" -> addShape(method, args[0]!!)
        method.name == "clear" -> { clears++; shapes.forEach { it.removed = true }; null }
        method.name == "moveCamera" || method.name.startsWith("animateCamera") -> { move(unwrap(args[0]) as CameraMove); null }
        method.name == "stopAnimation" -> null
        method.name == "getCameraPosition" -> camera
        method.name == "getUiSettings" -> ui
        method.name == "getMapType" -> settings["setMapType"] as Int? ?: GoogleMap.MAP_TYPE_NORMAL
        method.name == "getMaxZoomLevel" -> 21f
        method.name == "getMinZoomLevel" -> 2f
        method.name == "setOnMapLoadedCallback" -> { settings[method.name] = args[0]; args[0]?.let { cb -> main.post { callSole(method.parameterTypes[0], cb) } }; null }
        method.name == "setMyLocationEnabled" && args[0] == true && !locationPermitted() ->
            throw SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
        method.name.startsWith("set") -> { settings[method.name] = if (args.size == 1) args[0] else args.toList(); if (method.returnType == Boolean::class.javaPrimitiveType) true else null }
        method.name.startsWith("is") -> settings["set" + method.name.removePrefix("is")] as? Boolean ?: false
        method.name == "useViewLifecycleWhenInFragment" -> false
        else -> defaultFor(method)
    }

    private fun addShape(method: Method, options: Any): Any {
        val wrapper = GoogleMap::class.java.methods.first { it.name == method.name }.returnType
        val kind = wrapper.simpleName
        val shape = StandInShape(kind, kind.take(1).lowercase() + shapes.count { it.kind == kind }, options)
        for (getter in options.javaClass.methods) {
            if (getter.parameterCount != 0 || getter.declaringClass == Any::class.java) continue
            val name = getter.name.let { if (it.startsWith("get")) it.drop(3) else if (it.startsWith("is")) it.drop(2) else null } ?: continue
            runCatching { shape.props[name] = value(getter.invoke(options)) }
        }
        shapes += shape
        val names = wrapperMethodNames(wrapper, method.returnType)
        lateinit var self: Any
        self = proxy(method.returnType) { m, a ->
            val name = names[m.name + Type.getMethodDescriptor(m)] ?: m.name
            when {
                name == "remove" -> { shape.removed = true; null }
                name == "equals" -> a[0] === self
                name == "hashCode" -> System.identityHashCode(self)
                name == "getId" -> shape.id
                name == "showInfoWindow" || name == "hideInfoWindow" -> { shape.props["InfoWindowShown"] = name == "showInfoWindow"; null }
                name.startsWith("set") -> { shape.props[name.drop(3)] = if (a.size == 1) value(a[0]) else a.toList(); null }
                name.startsWith("get") || name.startsWith("is") -> {
                    val v = shape.props[name.removePrefix("get").removePrefix("is")]
                    if (m.returnType == IObjectWrapper::class.java) wrap(v) else v ?: defaultFor(m)
                }
                else -> defaultFor(m)
            }
        }
        return self
    }

    private fun locationPermitted() = org.robolectric.RuntimeEnvironment.getApplication().let { app ->
        listOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { app.checkSelfPermission(it) == android.content.pm.PackageManager.PERMISSION_GRANTED }
    }

    private fun move(update: CameraMove) {
        cameraMoves += update
        val a = update.args
        val c = camera
        camera = when (update.factory) {
            "newCameraPosition" -> a[0] as CameraPosition
            "newLatLng" -> CameraPosition(a[0] as LatLng, c.zoom, c.tilt, c.bearing)
            "newLatLngZoom" -> CameraPosition(a[0] as LatLng, a[1] as Float, c.tilt, c.bearing)
            "newLatLngBounds", "newLatLngBoundsWithSize" -> CameraPosition((a[0] as LatLngBounds).center, c.zoom, c.tilt, c.bearing)
            "zoomTo" -> CameraPosition(c.target, a[0] as Float, c.tilt, c.bearing)
            "zoomBy", "zoomByWithFocus" -> CameraPosition(c.target, c.zoom + a[0] as Float, c.tilt, c.bearing)
            "zoomIn" -> CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing)
            "zoomOut" -> CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing)
            else -> c
        }
    }
}

/** Replaces the loader that would fetch the Maps creator from Play services: answers with [StandInMapsCreator]. */
@Implements(className = "com.google.android.gms.maps.internal.zzcc", isInAndroidSdk = false)
class ShadowMapsCreatorLoader {
    companion object {
        @JvmStatic
        @Implementation
        fun zza(context: Context, renderer: MapsInitializer.Renderer?): com.google.android.gms.maps.internal.zzf = StandInMapsCreator.creator
    }
}

/** The service side: creator, fragment/view delegates, camera and bitmap factories. */
internal object StandInMapsCreator {
    /** The delegate type BitmapDescriptorFactory keeps (its one static interface field). */
    private val bitmapFactoryType = BitmapDescriptorFactory::class.java.declaredFields.first { it.type.isInterface }.type

    val creator: com.google.android.gms.maps.internal.zzf = proxy(com.google.android.gms.maps.internal.zzf::class.java) { m, a ->
        when (m.returnType) {
            Int::class.javaPrimitiveType -> 1 // renderer: legacy
            Void.TYPE -> null
            ICameraUpdateFactoryDelegate::class.java -> cameraFactory
            bitmapFactoryType -> bitmapFactory
            else -> mapHost(m.returnType, unwrap(a.firstOrNull()) as? Context) // IMapFragmentDelegate, IMapViewDelegate
        }
    }

    private val cameraFactory = proxy(ICameraUpdateFactoryDelegate::class.java) { m, a -> ObjectWrapper.wrap(CameraMove(m.name, a.toList())) }

    /** BitmapDescriptorFactory's delegate: each call becomes the [Icon] named after the factory method (fromResource…). */
    private val bitmapFactory: Any by lazy {
        val names = wrapperMethodNames(BitmapDescriptorFactory::class.java, bitmapFactoryType)
        proxy(bitmapFactoryType) { m, a -> ObjectWrapper.wrap(Icon(names[m.name + Type.getMethodDescriptor(m)] ?: m.name, a.toList())) }
    }

    /** A fragment or view delegate: a plain view, one map, getMapAsync answered on the main looper. */
    private fun mapHost(type: Class<*>, context: Context?): Any {
        var map: StandInMap? = null
        fun map() = map ?: StandInMap().also { map = it; StandInMaps.maps += it }
        var view: FrameLayout? = null
        fun view(context: Context) = view ?: FrameLayout(context).apply { contentDescription = "Google Map (stand-in)" }.also { view = it }
        return proxy(type) { m, a ->
            when (m.name) {
                "onCreateView" -> ObjectWrapper.wrap(view((ObjectWrapper.unwrap(a[0] as IObjectWrapper) as LayoutInflater).context))
                "getView" -> ObjectWrapper.wrap(view(context ?: org.robolectric.RuntimeEnvironment.getApplication()))
                "getMap" -> map().delegate
                "isReady" -> true
                "getMapAsync" -> { val cb = a[0]!!; main.post { callSole(m.parameterTypes[0], cb, map().delegate) }; null }
                "onDestroyView" -> { view = null; null }
                else -> defaultFor(m)
            }
        }
    }
}

/** Values as tests want to read them: a BitmapDescriptor as the [Icon] it describes, wrapped objects unwrapped. */
private fun value(o: Any?): Any? = when (o) {
    is BitmapDescriptor -> unwrap(o.javaClass.methods.first { it.returnType == IObjectWrapper::class.java }.invoke(o))
    else -> unwrap(o)
}

/** Calls the one method of a callback interface (other than asBinder), as the service would. */
internal fun callSole(type: Class<*>, callback: Any, vararg args: Any?) {
    type.methods.first { it.name != "asBinder" && it.parameterCount == args.size }.invoke(callback, *args)
}

private val methodNames = ConcurrentHashMap<Pair<Class<*>, Class<*>>, Map<String, String>>()

/**
 * The Maps SDK's model classes (Marker, Polyline…) call their delegate through obfuscated method names; this reads
 * the model class' own bytecode to learn which public method (getPosition, setTitle, remove…) calls which delegate
 * method, so the stand-in answers by meaning. Key: delegate method name + descriptor.
 */
internal fun wrapperMethodNames(wrapper: Class<*>, delegate: Class<*>): Map<String, String> = methodNames.getOrPut(wrapper to delegate) {
    val owner = Type.getInternalName(delegate)
    val names = HashMap<String, String>()
    val bytes = wrapper.classLoader.getResourceAsStream(Type.getInternalName(wrapper) + ".class")!!.use { it.readBytes() }
    ClassReader(bytes).accept(object : ClassVisitor(Opcodes.ASM9) {
        override fun visitMethod(access: Int, name: String, desc: String, sig: String?, ex: Array<String>?): MethodVisitor? {
            if (access and Opcodes.ACC_PUBLIC == 0 || name.startsWith("<")) return null
            return object : MethodVisitor(Opcodes.ASM9) {
                var found = false
                override fun visitMethodInsn(op: Int, o: String, n: String, d: String, itf: Boolean) {
                    if (!found && o == owner) { found = true; names.putIfAbsent(n + d, name) }
                }
            }
        }
    }, ClassReader.SKIP_DEBUG)
    names
}
