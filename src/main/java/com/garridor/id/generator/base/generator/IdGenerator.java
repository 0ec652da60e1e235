/*
 * Contract for drawing either one id or a list of ids in one call.
 */
package com.garridor.id.generator.base.generator;

import java.util.List;

/**
 * @description: 按业务类型取号
 */
public interface IdGenerator {

    Long nextId();

    List<Long> nextId(Integer batchSize);
}
