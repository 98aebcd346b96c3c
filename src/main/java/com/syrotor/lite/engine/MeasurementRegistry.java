package com.syrotor.lite.engine;

import com.syrotor.lite.EngineFlags;
import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementRegistry {
	private static AppLogger system;
	private static List<Object> measurements = new ArrayList<Object>();

	public static Iterable<Object> createMeasurements(
			AppCallbacks appCallbacks,
			AppLogger system,
			AppProxy appProxy) {
		MeasurementRegistry.system = system;
		register(new com.syrotor.lite.sensors.session.SessionSensorFactory(system, appProxy, appCallbacks));

		if (EngineFlags.extendedSensors) {
			register(
					new com.syrotor.lite.sensors.screen.ScreenSensorFactory(
							system,
							appCallbacks
					)
			);

			register(
					new com.syrotor.lite.sensors.device.DeviceSensorFactory(
							system,
							appProxy
					)
			);

			register(
					new com.syrotor.lite.sensors.environment.EnvironmentSensorFactory(
							system
					)
			);

			register(
					new com.syrotor.lite.sensors.network.NetworkSensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

			register(
					new com.syrotor.lite.sensors.interaction.InteractionSensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

			register(
					new com.syrotor.lite.sensors.performance.PerformanceSensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

			register(
					new com.syrotor.lite.sensors.activity.ActivitySensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

			register(
					new com.syrotor.lite.sensors.layout.LayoutSensorFactory(
							system,
							appProxy,
							appCallbacks
					)
			);

		}
		register(new com.syrotor.lite.sensors.standard.LaunchSensorFactory(system, appProxy, appCallbacks));
		register(new com.syrotor.lite.sensors.standard.DisplaySensorFactory(system, appProxy, appCallbacks));
		register(new com.syrotor.lite.sensors.standard.NavigationSensorFactory(system, appProxy, appCallbacks));
		register(new com.syrotor.lite.sensors.standard.KeyboardSensorFactory(system, appProxy, appCallbacks));
		register(new com.syrotor.lite.sensors.standard.FragmentSensorFactory(system, appProxy, appCallbacks));
		register(new com.syrotor.lite.sensors.standard.InstallSensorFactory(system, appProxy));
		return measurements;
	}

	private static void register(SensorFactory adapter) {
		if (!adapter.isAvailable()) {
            system.getLogger().info(
                    "SensorsActivator",
                    LogLevel.Basic,
                    "did not add " + adapter.getName()
            );

		} else {
			measurements.add(adapter.create());
		}
	}
}
