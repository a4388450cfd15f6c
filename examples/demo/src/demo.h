/* Functional code of the demo model: the interfaces and components that the generated wrappers call. */
#ifndef DEMO_H
#define DEMO_H

class IData {
public:
	virtual ~IData() {}
	virtual void put(int value) = 0;
	virtual double get() = 0;
};

class ILog {
public:
	virtual ~ILog() {}
	virtual void log(int level) = 0;
};

class Sensor {
public:
	IData *out;
	void run();
};

class Filter : public IData {
public:
	ILog *log;
	void put(int value);
	double get();
};

class Store : public ILog {
public:
	void log(int level);
};

class Monitor {
public:
	void watch();
};

#endif
