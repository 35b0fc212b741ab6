package com.reyun.solar.engine.infos;

/**
 * Stand-in for the SolarEngine SDK: the register first-event.
 */
public class SEAppRegisterFirstEventModel extends SEFirstEventModel {

    @Override
    public String getEventName() {
        return "_appReg";
    }

    public void setRegType(String regType) {
        put("regType", regType);
    }

    public void setStatus(String status) {
        put("status", status);
    }
}
