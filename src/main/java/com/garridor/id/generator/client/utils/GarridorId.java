/*
 * Builds numeric ids by joining strings and parsing the result as a long. Each method asks the
 * shared factory client for the IdGenerator of a bizType and takes its sequence number. Depending
 * on the strategy, it adds date digits, the bizType or flags from a properties file, plus trailing
 * random digits. The client and the Random are static and shared by every call.
 */
package com.garridor.id.generator.client.utils;

import com.garridor.id.generator.base.enums.StrategyEnum;
import com.garridor.id.generator.base.generator.IdGenerator;
import com.garridor.id.generator.client.factory.impl.IdGeneratorFactoryClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class GarridorId {

    private GarridorId() {
    }

    /**
     * Created once, when the class loads, and used by every method for its generator lookup.
     */
    private static final IdGeneratorFactoryClient client = IdGeneratorFactoryClient.getInstance(null);

    private static final String CLIENT_PROPERTY_PATH = "mogicid_client.properties";

    private static final Random random = new Random();

    /**
     * Returns the generator's sequence number with no date, bizType or random digits added.
     */
    public static long origalNextId(String bizType) {
        if (bizType == null) {
            throw new IllegalArgumentException("type is null");
        }
        IdGenerator idGenerator = client.getIdGenerator(bizType);
        return idGenerator.nextId();
    }

    public static long getNextIdByStrategyDefault(String bizType) {
        return getNextIdByStrategy(StrategyEnum.TIME_BIZ_STRATEGY.getCode(), bizType);
    }

    /**
     * A null strategyType throws NullPointerException at the first equals. Any code that matches
     * no branch below gets -1.
     */
    public static long getNextIdByStrategy(Integer strategyType, String bizType) {
        if (bizType == null) {
            throw new IllegalArgumentException("type is null");
        }
        IdGenerator idGenerator = client.getIdGenerator(bizType);
        if (strategyType.equals(StrategyEnum.TIME_BIZ_STRATEGY.getCode())) {
            // Year, month and day come from one instant, so an id made at midnight holds one date.
            String today = DateUtils.getToday(new Date());
            String currentYear = today.substring(2, 4);
            String currentMonth = today.substring(5, 7);
            String currentDay = today.substring(8, 10);
            // Example: date 2024-03-07, bizType "1", sequence 42, random 5 gives
            // "2"+"1"+"4"+"03"+"07"+"42"+"5" = 2140307425. A bizType that is not all digits, or a
            // string longer than a long can hold, makes parseLong throw NumberFormatException.
            String targetId = currentYear.substring(0, 1) + bizType + currentYear.substring(1, 2) + currentMonth + currentDay + idGenerator.nextId().toString() + random.nextInt(10);
            return Long.parseLong(targetId);
        }

        if (strategyType.equals(StrategyEnum.BIZ_STRATEGY.getCode())) {
            // Layout: bizType, then the sequence, then one random digit.
            String targetId = bizType + idGenerator.nextId().toString() + random.nextInt(10);
            return Long.parseLong(targetId);
        }
        if(strategyType.equals(StrategyEnum.NOT_CONTAIN_BIZ_STRATEGY.getCode())){
            String today = DateUtils.getToday(new Date());
            String currentYear = today.substring(2, 4);
            String currentMonth = today.substring(5, 7);
            String currentDay = today.substring(8, 10);
            // Layout: year tens digit, month, day, year units digit, sequence, and two random
            // digits. Example: 2024-03-07, sequence 42 and randoms 1, 8 give 2030744218.
            String targetId = currentYear.substring(0,1) + currentMonth + currentDay +currentYear.substring(1,2) + idGenerator.nextId().toString()+random.nextInt(10)+random.nextInt(10);
            return Long.parseLong(targetId);
        }

        if (strategyType.equals(StrategyEnum.SPLITTABLE_STRATEGY.getCode())) {
            // The file is read again on every call. A missing key gives null, which joins as
            // "null" and makes parseLong throw.
            Properties properties = PropertiesLoader.loadProperties(CLIENT_PROPERTY_PATH);
            String garridorIdFlag = properties.getProperty("mogicid.flag");
            String splitDBFlag = properties.getProperty("mogicid.split.db.flag");
            String splitTableFlag = properties.getProperty("mogicid.split.table.flag");
            Long currentId = idGenerator.nextId();
            String today = DateUtils.getToday(new Date());
            String currentYear = today.substring(2, 4);
            String currentMonth = today.substring(5, 7);
            String currentDay = today.substring(8, 10);
            // Unlike the other branches, this one keeps the full two-digit year at the front,
            // followed by the three flags.
            String targetId = currentYear +garridorIdFlag+splitDBFlag+splitTableFlag+currentMonth + currentDay + currentId.toString() + random.nextInt(10);
            return Long.parseLong(targetId);
        }

        return -1L;
    }

    public static long nextId(String bizType) {
        return getNextIdByStrategyDefault(bizType);
    }

    /**
     * Builds the same layout as the splittable strategy, without taking a strategy code, and
     * returns a boxed Long.
     */
    public static Long nextNomalId(String bizType) {
        if (bizType == null) {
            throw new IllegalArgumentException("type is null");
        }
        IdGenerator idGenerator = client.getIdGenerator(bizType);
        Properties properties = PropertiesLoader.loadProperties(CLIENT_PROPERTY_PATH);
        String garridorIdFlag = properties.getProperty("mogicid.flag");
        String splitDBFlag = properties.getProperty("mogicid.split.db.flag");
        String splitTableFlag = properties.getProperty("mogicid.split.table.flag");
        Long currentId = idGenerator.nextId();
        String today = DateUtils.getToday(new Date());
        String currentYear = today.substring(2, 4);
        String currentMonth = today.substring(5, 7);
        String currentDay = today.substring(8, 10);
        String targetId = currentYear + garridorIdFlag + splitDBFlag + splitTableFlag + currentMonth + currentDay + currentId.toString() + random.nextInt(10);
        return Long.parseLong(targetId);
    }

    /**
     * A null batchSize yields a one-element list with a default-strategy id. Otherwise the
     * generator's own batch is returned, with no date or bizType digits added and no null check on
     * bizType.
     */
    public static List<Long> nextId(String bizType, Integer batchSize) {
        if (batchSize == null) {
            Long id = nextId(bizType);
            List<Long> list = new ArrayList<>();
            list.add(id);
            return list;
        }
        IdGenerator idGenerator = client.getIdGenerator(bizType);
        return idGenerator.nextId(batchSize);
    }

}
