/*
 * Lists four id layout strategies, each with the integer code that callers pass to pick one, as
 * getNextIdByStrategy does in the tests.
 */
package com.garridor.id.generator.base.enums;

/**
 * @description: id 生成策略
 */
public enum StrategyEnum {

    TIME_BIZ_STRATEGY(1),
    BIZ_STRATEGY(2),
    NOT_CONTAIN_BIZ_STRATEGY(3),
    SPLITTABLE_STRATEGY(4);

    private final Integer code;

    StrategyEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
