/* Stand-in for the vendor's car-type service (host side): the brand, model and generation lists and the VIN's car type, from the small data file car_brands.json. */
package com.ellaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The car types: brands grouped by initial letter (level 1), each with its models (level 2), each
 * with its generations (level 3). An entry's "children" are the next level; a generation's _id is
 * the car_model_id that a car stores, and its name is "year rest", e.g. "2014款 2.0L 舒适版".
 */
final class CarTypes {
    private final JsonArray mBundles;

    CarTypes() {
        try (InputStream in = CarTypes.class.getResourceAsStream("car_brands.json")) {
            mBundles = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET ?_level=&_brand_id=: level 1 the brands by initial letter ([{initialLetter, brands}]),
     * level 2 or 3 the children of the level 1 or 2 entry with that _brand_id.
     */
    JsonObject brands(Map<String, String> params) {
        String level = params.get("_level");
        JsonArray data = new JsonArray();
        if ("1".equals(level)) {
            for (JsonElement bundle : mBundles) {
                JsonObject copy = new JsonObject();
                copy.add("initialLetter", bundle.getAsJsonObject().get("initialLetter"));
                copy.add("brands", withoutChildren(bundle.getAsJsonObject().getAsJsonArray("brands")));
                data.add(copy);
            }
        } else {
            JsonObject parent;
            try {
                parent = find(Integer.parseInt(level) - 1, Integer.parseInt(params.get("_brand_id")));
            } catch (RuntimeException e) {
                return VendorServer.answer(1400, "bad _level or _brand_id");
            }
            if (parent == null) {
                return VendorServer.answer(1010, "no such brand");
            }
            data = withoutChildren(parent.getAsJsonArray("children"));
        }
        JsonObject answer = VendorServer.answer(200, "ok");
        answer.add("data", data);
        return answer;
    }

    /** Gives the car the names of its car_model_id (brand, model, generation and year), or none for an unknown id. */
    void name(VendorServer.Car car) {
        car.firstBrand = car.secondBrand = car.model = car.year = car.logo = null;
        for (JsonElement bundle : mBundles) {
            for (JsonElement brand : bundle.getAsJsonObject().getAsJsonArray("brands")) {
                for (JsonElement model : brand.getAsJsonObject().getAsJsonArray("children")) {
                    for (JsonElement generation : model.getAsJsonObject().getAsJsonArray("children")) {
                        if (string(generation, "_id").equals(car.carModelId)) {
                            String[] yearAndRest = string(generation, "_brand_name").split(" ", 2);
                            car.firstBrand = string(brand, "_brand_name");
                            car.secondBrand = string(model, "_brand_name");
                            car.year = yearAndRest[0];
                            car.model = yearAndRest.length > 1 ? yearAndRest[1] : "";
                            car.logo = string(brand, "_image_url");
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * POST form vin with header token: the car type of the signed-in user's car that has this VIN
     * ([{m_f_brand, m_t_brand}]); 206 when none of the user's cars with a car type has it.
     */
    JsonObject queryBrand(VendorServer.Account account, Map<String, String> params) {
        if (account == null) {
            return VendorServer.answer(1401, "token expired");
        }
        String vin = params.get("vin");
        for (VendorServer.Car car : account.cars) {
            if (vin != null && !vin.isEmpty() && vin.equalsIgnoreCase(car.vinManual) && car.firstBrand != null) {
                JsonObject type = new JsonObject();
                type.addProperty("m_f_brand", car.firstBrand);
                type.addProperty("m_t_brand", car.secondBrand);
                JsonArray data = new JsonArray();
                data.add(type);
                JsonObject answer = VendorServer.answer(200, "ok");
                answer.add("data", data);
                return answer;
            }
        }
        return VendorServer.answer(206, "no car type for this vin");
    }

    /** The entry of this level (1 brand, 2 model) with this _brand_id, or null. */
    private JsonObject find(int level, int brandId) {
        for (JsonElement bundle : mBundles) {
            for (JsonElement brand : bundle.getAsJsonObject().getAsJsonArray("brands")) {
                if (level == 1 && brand.getAsJsonObject().get("_brand_id").getAsInt() == brandId) {
                    return brand.getAsJsonObject();
                }
                for (JsonElement model : brand.getAsJsonObject().getAsJsonArray("children")) {
                    if (level == 2 && model.getAsJsonObject().get("_brand_id").getAsInt() == brandId) {
                        return model.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonArray withoutChildren(JsonArray entries) {
        JsonArray copy = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("children");
            copy.add(o);
        }
        return copy;
    }

    private static String string(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }
}
