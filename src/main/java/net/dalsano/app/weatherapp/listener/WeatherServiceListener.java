/*
 * YahooWeatherService and WeatherCacheService.load each call exactly one of these per request.
 */
package net.dalsano.app.weatherapp.listener;

import net.dalsano.app.weatherapp.data.Channel;

public interface WeatherServiceListener {
    void serviceSuccess(Channel channel);

    void serviceFailure(Exception exception);
}
