package com.syrotor.lite.system.reflections.proxy;

import static org.junit.Assert.assertEquals;

import com.syrotor.lite.system.reflections.battery.IPowerProfile;

import org.junit.Test;

public class ProxyBaseTest {
    /** Shaped like the platform's hidden PowerProfile. */
    public static final class PowerProfile {
        public double getAveragePower(String type) {
            return type.length();
        }

        public double getAveragePower(String type, int level) {
            return type.length() * level;
        }

        public int getNumSpeedSteps() {
            return 3;
        }
    }

    @Test
    public void interfaceCallsReachTheSameNamedMethods() {
        IPowerProfile profile = (IPowerProfile) ProxyBase.wrap(new PowerProfile()).convert(IPowerProfile.class);
        assertEquals(Double.valueOf(5), profile.getAveragePower("radio"));
        assertEquals(Double.valueOf(10), profile.getAveragePower("radio", 2));
        assertEquals(Integer.valueOf(3), profile.getNumSpeedSteps());
    }
}
