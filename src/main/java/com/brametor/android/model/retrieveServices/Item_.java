/*
 * Maps one JSON object with six declared keys onto typed fields through Jackson, and sends any
 * other key into a side map so nothing in the payload is dropped. On input, Jackson calls the
 * annotated setters for known keys and setAdditionalProperty for the rest. On output, it reads the
 * annotated getters in the declared order, skips nulls, and then writes the side-map entries back
 * out as top-level keys.
 */
package com.brametor.android.model.retrieveServices;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL leaves out any property whose value is null when writing, so an instance with only
 * ratesId set serializes as a single-key object plus whatever is in the side map. Because an
 * any-setter exists, Jackson hands unknown keys to it rather than discarding them, so
 * ignoreUnknown only takes effect if that setter is removed.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "ratesId",
        "ratesTitle",
        "ratesCurrencyId",
        "ratesAmount",
        "ratesUnit",
        "ratesDescription"
})
    public class Item_ {

        @JsonProperty("ratesId")
        private Integer ratesId;
        @JsonProperty("ratesTitle")
        private String ratesTitle;
        @JsonProperty("ratesCurrencyId")
        private Integer ratesCurrencyId;
        // The numeric fields are boxed, so a JSON key that is absent or null stays null instead of
        // becoming 0; a caller that unboxes one must check for null first.
        @JsonProperty("ratesAmount")
        private Integer ratesAmount;
        @JsonProperty("ratesUnit")
        private String ratesUnit;
        @JsonProperty("ratesDescription")
        private String ratesDescription;
        // Holds every key outside the six declared ones. JsonIgnore keeps the map from appearing
        // as a nested property, because the any-getter already writes its entries flat.
        @JsonIgnore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        /**
         *
         * @return
         * The ratesId
         */
        @JsonProperty("ratesId")
        public Integer getRatesId() {
            return ratesId;
        }

        /**
         *
         * @param ratesId
         * The ratesId
         */
        @JsonProperty("ratesId")
        public void setRatesId(Integer ratesId) {
            this.ratesId = ratesId;
        }

        /**
         *
         * @return
         * The ratesTitle
         */
        @JsonProperty("ratesTitle")
        public String getRatesTitle() {
            return ratesTitle;
        }

        /**
         *
         * @param ratesTitle
         * The ratesTitle
         */
        @JsonProperty("ratesTitle")
        public void setRatesTitle(String ratesTitle) {
            this.ratesTitle = ratesTitle;
        }

        /**
         *
         * @return
         * The ratesCurrencyId
         */
        @JsonProperty("ratesCurrencyId")
        public Integer getRatesCurrencyId() {
            return ratesCurrencyId;
        }

        /**
         *
         * @param ratesCurrencyId
         * The ratesCurrencyId
         */
        @JsonProperty("ratesCurrencyId")
        public void setRatesCurrencyId(Integer ratesCurrencyId) {
            this.ratesCurrencyId = ratesCurrencyId;
        }

        /**
         *
         * @return
         * The ratesAmount
         */
        @JsonProperty("ratesAmount")
        public Integer getRatesAmount() {
            return ratesAmount;
        }

        /**
         *
         * @param ratesAmount
         * The ratesAmount
         */
        @JsonProperty("ratesAmount")
        public void setRatesAmount(Integer ratesAmount) {
            this.ratesAmount = ratesAmount;
        }

        /**
         *
         * @return
         * The ratesUnit
         */
        @JsonProperty("ratesUnit")
        public String getRatesUnit() {
            return ratesUnit;
        }

        /**
         *
         * @param ratesUnit
         * The ratesUnit
         */
        @JsonProperty("ratesUnit")
        public void setRatesUnit(String ratesUnit) {
            this.ratesUnit = ratesUnit;
        }

        /**
         *
         * @return
         * The ratesDescription
         */
        @JsonProperty("ratesDescription")
        public String getRatesDescription() {
            return ratesDescription;
        }

        /**
         *
         * @param ratesDescription
         * The ratesDescription
         */
        @JsonProperty("ratesDescription")
        public void setRatesDescription(String ratesDescription) {
            this.ratesDescription = ratesDescription;
        }


        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            // Returns the map itself, not a copy, so changes made through it alter what this
            // instance serializes.
            return this.additionalProperties;
        }

        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            // A repeated unknown key overwrites the earlier value, so the last occurrence in the
            // JSON wins. Each value arrives as whatever Jackson builds for an untyped JSON node,
            // such as a String, Integer, List or Map.
            this.additionalProperties.put(name, value);
        }

    }
