/*
 * Builds the sensors of a running engine. createMeasurements records the app logger, then offers
 * each SensorFactory to register, which creates the sensor when the factory reports itself
 * available and logs the factory's name otherwise. The session factory is offered first, eight
 * extended factories follow only when EngineFlags.extendedSensors is set, and six standard
 * factories come last, so at most 15 sensors are created, or 7 without the flag.
 */
package com.syrotor.lite.engine;

import com.syrotor.lite.EngineFlags;
import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.sensors.activity.ActivitySensorFactory;
import com.syrotor.lite.sensors.device.DeviceSensorFactory;
import com.syrotor.lite.sensors.environment.EnvironmentSensorFactory;
import com.syrotor.lite.sensors.interaction.InteractionSensorFactory;
import com.syrotor.lite.sensors.layout.LayoutSensorFactory;
import com.syrotor.lite.sensors.network.NetworkSensorFactory;
import com.syrotor.lite.sensors.performance.PerformanceSensorFactory;
import com.syrotor.lite.sensors.screen.ScreenSensorFactory;
import com.syrotor.lite.sensors.session.SessionSensorFactory;
import com.syrotor.lite.sensors.standard.DisplaySensorFactory;
import com.syrotor.lite.sensors.standard.FragmentSensorFactory;
import com.syrotor.lite.sensors.standard.InstallSensorFactory;
import com.syrotor.lite.sensors.standard.KeyboardSensorFactory;
import com.syrotor.lite.sensors.standard.LaunchSensorFactory;
import com.syrotor.lite.sensors.standard.NavigationSensorFactory;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementRegistry {
	private static AppLogger system;
	/**
	 * Static and never cleared, so calling createMeasurements twice appends a second set; the
	 * Iterable returned is this same list.
	 */
	private static List<Object> measurements = new ArrayList<Object>();

	public static Iterable<Object> createMeasurements(
			AppCallbacks appCallbacks,
			AppLogger system,
			AppProxy appProxy) {
		// Must come before any register call, because register logs skipped factories through this
		// field.
		MeasurementRegistry.system = system;
		register(new SessionSensorFactory(system, appProxy, appCallbacks));

		if (EngineFlags.extendedSensors) {
			register(
					new ScreenSensorFactory(
							system,
							appCallbacks
					)
			);

			register(
					new DeviceSensorFactory(
							system,
							appProxy
					)
			);

			register(
					new EnvironmentSensorFactory(
							system
					)
			);

			register(
					new NetworkSensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

			register(
					new InteractionSensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

			register(
					new PerformanceSensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

			register(
					new ActivitySensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

			register(
					new LayoutSensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

		}
		register(new LaunchSensorFactory(system, appProxy, appCallbacks));
		register(new DisplaySensorFactory(system, appProxy, appCallbacks));
		register(new NavigationSensorFactory(system, appProxy, appCallbacks));
		register(new KeyboardSensorFactory(system, appProxy, appCallbacks));
		register(new FragmentSensorFactory(system, appProxy, appCallbacks));
		register(new InstallSensorFactory(system, appProxy));
		return measurements;
	}

	private static void register(SensorFactory factory) {
		// create is called only on available factories; an unavailable one adds nothing and costs
		// one log line.
		if (!factory.isAvailable()) {
            system.getLogger().info(
                    "SensorsActivator",
                    LogLevel.Basic,
                    "did not add " + factory.getName()
            );

		} else {
			measurements.add(factory.create());
		}
	}
}
